/*
 * Holds a named season with start and end dates; two seasons are equal when their names are, and
 * toString shows the name.
 */
package com.ls.speedometer;

import java.util.Date;

class TrackSeason {

	String name;
	Date startDate;
	Date endDate;
	
	TrackSeason(String name) {
		this.name = name;
	}
	
	@Override
	public boolean equals(Object other) {
		boolean result = true;
		if (this != other) {
			if (!(other instanceof TrackSeason)) {
				result = false;
			} else {
				TrackSeason otherSeason = (TrackSeason) other;
				// A null name never matches, so two distinct seasons that both have null names are
				// unequal.
				if ((name != null) && (name.equals(otherSeason.name))) {
					result = true;
				} else {
					result = false;
				}
			}
		}
		return result;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 17;
		
		// Dates are left out, as equals ignores them.
		result = prime * result + (name == null ? 0 : name.hashCode());
		return result;
	}
	
	public String toString() {
        return this.name;
    }
}
