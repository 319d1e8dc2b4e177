/*
 * Defines a fixed set of status values as a type-safe enum. A private constructor pairs each
 * Constants code with a display name, so the shared static instances are the only objects created.
 * valueOf maps a code back to its instance by switching on the int constants, toString returns the
 * display name, and equals compares codes only.
 */
package com.ls.skiresort.model.xml.getmap;

public class StatusType {
	
	/**
	 * Codes 1 to 11 are compile-time ints so valueOf can use them as switch case labels.
	 */
	public interface Constants {		
		public static final int OPEN = 1;
		public static final int ON_HOLD = 2;
		public static final int CLOSED = 3;
		public static final int HIDDEN = 4;	
		public static final int EVENT = 5;
		public static final int PART_OPEN = 6;	
		public static final int STANDBY = 7;
		public static final int AVAILABLE = 8;	
		public static final int UNAVAILABLE = 9;
		public static final int EXPECTED = 10;
		public static final int EMPTY = 11;		
	}
	
	public static final StatusType OPEN = new StatusType(Constants.OPEN, "open");
	public static final StatusType ON_HOLD = new StatusType(Constants.ON_HOLD, "on hold");
	public static final StatusType CLOSED = new StatusType(Constants.CLOSED, "closed");
	public static final StatusType HIDDEN = new StatusType(Constants.HIDDEN, "hidden");	
	public static final StatusType EVENT = new StatusType(Constants.EVENT, "event");
	public static final StatusType PART_OPEN = new StatusType(Constants.PART_OPEN, "part open");	
	public static final StatusType STANDBY = new StatusType(Constants.STANDBY, "standby");
	public static final StatusType AVAILABLE = new StatusType(Constants.AVAILABLE, "available");	
	public static final StatusType UNAVAILABLE = new StatusType(Constants.UNAVAILABLE, "unavailable");
	public static final StatusType EXPECTED = new StatusType(Constants.EXPECTED, "expected");
	public static final StatusType EMPTY = new StatusType(Constants.EMPTY, "");
	
	private final int value;
	private final String name;
	
	private StatusType(int theValue, String theName) {
		value = theValue;
		name = theName;
	}

	public int intValue() {
		return value;
	}
	
	@Override
	public String toString() {
		return name;
	}
	
	/**
	 * Equal when the other object is a StatusType with the same code. Null or any other type gives
	 * false.
	 */
	@Override
	public boolean equals(Object theObj) {
		boolean result = false;
		
		if (theObj instanceof StatusType) {
			final StatusType inputObject = (StatusType) theObj;
			result = inputObject.intValue() == value;
		}
		
		return result;
	}
	
	/**
	 * Codes with no case keep the OPEN default, so valueOf(42) returns OPEN. A null argument
	 * throws NullPointerException when it is unboxed for the switch.
	 */
	public static StatusType valueOf(Integer value){
		StatusType resultType = OPEN;
		switch (value) {
		case Constants.OPEN:
			resultType = OPEN;
			break;
		case Constants.ON_HOLD:
			resultType = ON_HOLD;
			break;	
		case Constants.CLOSED:
			resultType = CLOSED;
			break;
		case Constants.HIDDEN:
			resultType = HIDDEN;
			break;
		case Constants.EVENT:
			resultType = EVENT;
			break;		
		case Constants.PART_OPEN:
			resultType = PART_OPEN;
			break;	
		case Constants.STANDBY:
			resultType = STANDBY;
			break;
		case Constants.AVAILABLE:
			resultType = AVAILABLE;
			break;	
		case Constants.UNAVAILABLE:
			resultType = UNAVAILABLE;
			break;	
		case Constants.EXPECTED:
			resultType = EXPECTED;
			break;	
		case Constants.EMPTY:
			resultType = EMPTY;
			break;	
		}
		
		return resultType;
	}
	
}
