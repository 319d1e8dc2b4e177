/*
 * Element and attribute names DirectoryXmlHandler reads from directory XML.
 */
package com.ls.skiresort.domain.profile.directory;

public class XmlElements {

    public static final String DEPARTMENT = "department";
    public static final String ITEM = "item";
    public static final String TITLE = "title";
    public static final String NAME = "name";
    public static final String NUMBER = "number";
    /**
     * Written in camel case, unlike the database column yelp_link.
     */
    public static final String YELP_LINK = "yelpLink";

}
