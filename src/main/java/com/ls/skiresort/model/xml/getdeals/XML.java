/*
 * Holds string constants naming the vicoDoc, images and image elements and the id, url, photo,
 * title, width and height attributes, so XML-reading code shares one spelling of each.
 */
package com.ls.skiresort.model.xml.getdeals;

public class XML {

	public static final String ELEMENT_VICO_DOC = "vicoDoc";
	public static final String ELEMENT_IMAGES = "images";
	public static final String ELEMENT_IMAGE = "image";

	
	public static final String ATTR_ID = "id";
	public static final String ATTR_URL = "url";
	public static final String ATTR_PHOTO = "photo";
	public static final String ATTR_TITLE = "title";
	public static final String ATTR_WIDTH = "width";
	public static final String ATTR_HEIGHT = "height";
}
