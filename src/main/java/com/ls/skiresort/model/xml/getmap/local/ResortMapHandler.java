/*
 * Builds a ResortMap from element text rather than attributes. Each obj element whose type
 * attribute is lift or trail appends a blank Lift or Trail, and the child elements that close
 * afterwards fill in the item added last. characters gathers text into a buffer, and endElement
 * drains it on every closing tag. CURRENT_TYPE, set at each recognised obj start, decides whether
 * that text goes to parseLift or parseTrail. An obj of any other type leaves CURRENT_TYPE
 * unchanged, so its children keep updating the last lift or trail.
 */
package com.ls.skiresort.model.xml.getmap.local;

import com.ls.skiresort.domain.map.Lift;
import com.ls.skiresort.domain.map.ResortMap;
import com.ls.skiresort.domain.map.Trail;
import com.ls.utils.TextUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ResortMapHandler extends DefaultHandler {

	private static final int TYPE_TRAIL = 1;
	private static final int TYPE_LIFT = 2;
	
	// kind of the "obj" element currently being read; -1 until the first one
	private int CURRENT_TYPE = -1;

	private final ResortMap map = new ResortMap();

	/**
	 * Text gathered since the last getText call, or null when none has arrived.
	 */
	private StringBuffer text;
	
	public ResortMapHandler() {
	}
	
	public ResortMap getResortMap() {
		return map;
	}
	
	private void addTrail(){
		map.getTrails().add(new Trail());
	}
	
	private void addLift(){
		map.getLifts().add(new Lift());
	}
	
	/**
	 * Returns the item being filled, or null before any trail exists.
	 */
	private Trail getLastTrail(){
		int size = map.getTrails().size();
		return size == 0 ? null : map.getTrails().get(size - 1);	
	}
	
	private Lift getLastLift(){
		int size = map.getLifts().size();
		return size == 0 ? null : map.getLifts().get(size - 1);	
	}	

	// returns the collected element text and resets the buffer
	private String getText() {
		try {
			// Trimming removes whitespace left between tags, since the buffer also holds text that
			// came before the element's start. A newline and tabs followed by 12.5 become "12.5".
			return text != null ? text.toString().trim() : null;
		} finally {
			text = null;
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// The buffer is created lazily and appended to because SAX may split one text node across
		// several calls.
		if (text == null) {
			text = new StringBuffer();
		}
		text.append(new String(ch, start, length));
	}	
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		if(localName.equalsIgnoreCase("obj")){
			final String type = atts.getValue("type");
			
			if("lift".equalsIgnoreCase(type)){
				addLift();
				CURRENT_TYPE = TYPE_LIFT;
			}else if("trail".equalsIgnoreCase(type)){
				addTrail();
				// specialType is set to the obj type string itself, which here is always "trail"
				// in some letter case.
				getLastTrail().setSpecialType(type);
				CURRENT_TYPE = TYPE_TRAIL;
			}
			
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		
		// The buffer is drained on every end tag, including obj and unknown tags, so text never
		// carries into the next element.
		final String value = getText();
		
		
		// Before the first lift or trail obj, CURRENT_TYPE is -1 and end tags only clear the
		// buffer.
		if(CURRENT_TYPE == TYPE_LIFT){
			parseLift(value, localName);			
		}else if(CURRENT_TYPE == TYPE_TRAIL){
			parseTrail(value, localName);
		}
		
	}

	private void parseTrail(String value, String tag) {
		final Trail trail = getLastTrail();
		// The id child fills myID, not the trail's id field, and tags not listed here are ignored.
		if(tag.equalsIgnoreCase("id")){
			Integer parsedValue = TextUtil.getInteger(value);
			trail.setMyID(parsedValue);
		}else if(tag.equalsIgnoreCase("file")){
			trail.setFile(value);
		}else if(tag.equalsIgnoreCase("scale")){
			final Integer parsedValue = TextUtil.getInteger(value);
			trail.setScale(parsedValue);
		}else if(tag.equalsIgnoreCase("fa")){
			final Integer parsedValue = TextUtil.getInteger(value);
			trail.setFa(parsedValue);
		}else if(tag.equalsIgnoreCase("difficulty")){
			trail.setDifficulty(value);
		}else if(tag.equalsIgnoreCase("heading")){
			trail.setHeading(value);
		}else if(tag.equalsIgnoreCase("x")){
			final Float parsedValue = TextUtil.getFloat(value);
			trail.setX(parsedValue);
		}else if(tag.equalsIgnoreCase("y")){
			final Float parsedValue = TextUtil.getFloat(value);
			trail.setY(parsedValue);
		}
	}

	/**
	 * Lifts read the same tags as trails except difficulty.
	 */
	private void parseLift(String value, String tag) {
		final Lift lift = getLastLift();
		if(tag.equalsIgnoreCase("id")){
			Integer parsedValue = TextUtil.getInteger(value);
			lift.setMyID(parsedValue);
		}else if(tag.equalsIgnoreCase("file")){
			lift.setFile(value);
		}else if(tag.equalsIgnoreCase("scale")){
			final Integer parsedValue = TextUtil.getInteger(value);
			lift.setScale(parsedValue);
		}else if(tag.equalsIgnoreCase("fa")){
			final Integer parsedValue = TextUtil.getInteger(value);
			lift.setFa(parsedValue);
		}else if(tag.equalsIgnoreCase("heading")){
			lift.setHeading(value);
		}else if(tag.equalsIgnoreCase("x")){
			final Float parsedValue = TextUtil.getFloat(value);
			lift.setX(parsedValue);
		}else if(tag.equalsIgnoreCase("y")){
			final Float parsedValue = TextUtil.getFloat(value);
			lift.setY(parsedValue);
		}
	}

}
