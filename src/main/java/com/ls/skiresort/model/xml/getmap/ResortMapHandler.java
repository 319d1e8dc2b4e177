/*
 * Builds a ResortMap from SAX events using attributes only. Each element name the parser reports
 * to startElement is matched case-insensitively and either sets totals on the map or appends a new
 * Lift, Trail or DefinedAreaVO built from that element's attributes. Element text and every other
 * event are ignored. One flag, set in startElement and cleared in endElement, records whether
 * parsing is inside definedAreas, so area elements elsewhere are skipped. Callers register the
 * handler with a reader, parse, then call getResortMap; a reused instance keeps adding to the same
 * map.
 */
package com.ls.skiresort.model.xml.getmap;

import com.ls.skiresort.domain.map.DefinedAreaVO;
import com.ls.skiresort.domain.map.Lift;
import com.ls.skiresort.domain.map.ResortMap;
import com.ls.skiresort.domain.map.Trail;
import com.ls.utils.TextUtil;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class ResortMapHandler implements ContentHandler {

	/**
	 * One map per handler, filled in place as events arrive, and getResortMap returns this same
	 * instance, so reading it before the parse ends gives a partial map.
	 */
	private final ResortMap map = new ResortMap();
	// true while inside a "definedAreas" element; only areas there are collected
	private boolean readingDefinedArea;
	

	public ResortMapHandler() {
	}
	
	public ResortMap getResortMap() {
		return map;
	}

	/**
	 * Element text is not used because every value comes from attributes in startElement.
	 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Closing definedAreas clears the flag, so area elements after it are no longer collected.
		if(localName.equalsIgnoreCase("definedAreas")){
			readingDefinedArea = false;
		}
	}

	@Override
	public void endPrefixMapping(String prefix) throws SAXException {
	}

	@Override
	public void ignorableWhitespace(char[] ch, int start, int length)
			throws SAXException {
	}

	@Override
	public void processingInstruction(String target, String data)
			throws SAXException {
	}

	@Override
	public void setDocumentLocator(Locator locator) {
	}

	@Override
	public void skippedEntity(String name) throws SAXException {
	}

	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts)
			throws SAXException {
		
		// Matching uses localName, which SAX fills only when the reader is namespace aware.
		if(localName.equalsIgnoreCase("map")){
			Integer reportPalSubCat = TextUtil.getInteger(atts.getValue("reportPalSubCat"));
			map.setReportPalSubCat(reportPalSubCat);
		}else if(localName.equalsIgnoreCase("lifts")){
			Integer total = TextUtil.getInteger(atts.getValue("total"));
			map.setLiftTotal(total);
			Integer totalOpen = TextUtil.getInteger(atts.getValue("totalOpen"));
			map.setLiftTotalOpen(totalOpen);
		}else if(localName.equalsIgnoreCase("lift")){
			// Each lift element becomes a new Lift appended to the map, with status strings kept
			// raw and x and y parsed as floats.
			Lift lift = new Lift();
			String statusColour = atts.getValue("statusColour");
			lift.setStatusColour(statusColour);
			Integer myID = TextUtil.getInteger(atts.getValue("myID"));
			lift.setMyID(myID);
			Integer fa = TextUtil.getInteger(atts.getValue("fa"));
			lift.setFa(fa);
			Float x = TextUtil.getFloat(atts.getValue("x"));
			lift.setX(x);
			Float y = TextUtil.getFloat(atts.getValue("y"));
			lift.setY(y);
			String heading = atts.getValue("heading");
			lift.setHeading(heading);
			String status = atts.getValue("status");
			lift.setStatus(status);
			
			map.add(lift);
		}else if(localName.equalsIgnoreCase("trails")){
			Integer realTotal = TextUtil.getInteger(atts.getValue("realTotal"));
			map.setTrailsTotal(realTotal);
			Integer realTotalOpen = TextUtil.getInteger(atts.getValue("realTotalOpen"));
			map.setTrailsTotalOpen(realTotalOpen);
			
			Integer realTotalParks = TextUtil.getInteger(atts.getValue("realTotalParks"));
			Integer realTotalPipes = TextUtil.getInteger(atts.getValue("realTotalPipes"));
			// Parks and pipes are merged into one parks count, so realTotalParks 3 and
			// realTotalPipes 2 give 5. Unboxing for the addition throws NullPointerException if
			// either Integer is null.
			map.setParksTotal(realTotalParks + realTotalPipes);
			
			Integer realOpenParks = TextUtil.getInteger(atts.getValue("realOpenParks"));
			Integer realOpenPipes = TextUtil.getInteger(atts.getValue("realOpenPipes"));
			// Open parks and pipes are summed the same way, so 1 and 2 give 3 open.
			map.setParksTotalOpen(realOpenParks + realOpenPipes);
			
		}else if(localName.equalsIgnoreCase("trail")){
			// Trails read both myID and id, plus difficulty, groomed and specialType, which lifts
			// do not carry.
			Trail trail = new Trail();
			String statusColour = atts.getValue("statusColour");
			
			trail.setStatusColour(statusColour);
			
			String difficulty = atts.getValue("difficulty");
			
			trail.setDifficulty(difficulty);
			Integer myID = TextUtil.getInteger(atts.getValue("myID"));
			
			trail.setMyID(myID);
			
			Integer id = TextUtil.getInteger(atts.getValue("id"));
			trail.setId(id);
			
			Integer fa = TextUtil.getInteger(atts.getValue("fa"));
			trail.setFa(fa);
			
			Integer groomed = TextUtil.getInteger(atts.getValue("groomed"));
			trail.setGroomed(groomed);
			
			Float x = TextUtil.getFloat(atts.getValue("x"));
			trail.setX(x);
			
			Float y = TextUtil.getFloat(atts.getValue("y"));
			trail.setY(y);
			
			String heading = atts.getValue("heading");
			trail.setHeading(heading);
			
			String specialType = atts.getValue("specialType");
			trail.setSpecialType(specialType);
			
			String status = atts.getValue("status");
			trail.setStatus(status);
			
			
			map.add(trail);
		}else if(localName.equalsIgnoreCase("area")){
			// An area element counts only between a definedAreas start and end.
			if(readingDefinedArea){
				DefinedAreaVO area = new DefinedAreaVO();
				Integer id = TextUtil.getInteger(atts.getValue("id"));
				area.setId(id);
				
				String name = atts.getValue("name");
				area.setName(name);
				map.add(area);
			}
		}else if(localName.equalsIgnoreCase("definedAreas")){
			readingDefinedArea = true;
		}
	}

	@Override
	public void startPrefixMapping(String prefix, String uri)
			throws SAXException {
	}	
	
}
