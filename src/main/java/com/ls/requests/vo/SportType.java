/*
 * Enumerates three sport positions, each pairing an index from 0 to 2 with a display name read
 * from app string resources. getType maps an index back to its constant, and getTypeList returns
 * the three names in index order.
 */
package com.ls.requests.vo;

import com.ls.skiresort.App;
import com.ls.skiresort.R;

import java.util.ArrayList;
import java.util.List;

public enum SportType {
	FIRST_POSITION(TypePosition.FIRST_POSITION, TypeName.FIRST_NAME), 
	SECOND_POSITION(TypePosition.SECOND_POSITION, TypeName.SECOND_NAME), 
	THIRD_POSITION(TypePosition.THIRD_POSITION, TypeName.THIRD_NAME);
	private int pos;
	private String name;
	
	SportType(int thePos, String theName){
		this.pos = thePos;
		this.name = theName;
	}
	
	public static SportType getType(int thePos) {
		
		SportType type;
		
		switch (thePos) {
		case TypePosition.FIRST_POSITION:
			type = SportType.FIRST_POSITION;
			break;
		case TypePosition.SECOND_POSITION:
			type = SportType.SECOND_POSITION;
			break;
		case TypePosition.THIRD_POSITION:
			type = SportType.THIRD_POSITION;
			break;
		// Any index outside 0 to 2, such as -1 or 3, falls back to FIRST_POSITION instead of
		// failing.
		default:
			type = SportType.FIRST_POSITION;
			break;
		}
		return type;
	}
	
	public static List<String> getTypeList() {
		List<String> result = new ArrayList<String>();
		result.add(SportType.FIRST_POSITION.getName());
		result.add(SportType.SECOND_POSITION.getName());
		result.add(SportType.THIRD_POSITION.getName());
		return result;
	}
	
	public int getPos() {
		return pos;
	}
	/**
	 * Enum constants are single shared instances, so any change made through these setters is seen
	 * everywhere the constant is used.
	 */
	public void setPos(int pos) {
		this.pos = pos;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public static class TypePosition {
		/**
		 * These are compile-time constants, so the switch in getType can use them as case labels.
		 */
		public static final int FIRST_POSITION = 0;
		public static final int SECOND_POSITION = 1;
		public static final int THIRD_POSITION = 2;
	}
	/**
	 * These names are loaded once, when TypeName is first initialised, which happens when the
	 * SportType constants are created. App.getContext() must be available by then, and a later
	 * change of language is not picked up.
	 */
	public static class TypeName {
		public static final String FIRST_NAME = App.getContext().getString(R.string.btn_first_position);
		public static final String SECOND_NAME = App.getContext().getString(R.string.btn_second_position);
		public static final String THIRD_NAME = App.getContext().getString(R.string.btn_third_position);
	}
}
