/*
 * Base for map detail entries that carry a state, a colour, a name and aerial and groomed flags,
 * with each subclass supplying its own status image. Both ordering and equality go through the
 * overridable compare method, which by default compares by name.
 */
package com.ls.requests.vo;

import android.graphics.drawable.Drawable;

public abstract class DetailVO implements Comparable<DetailVO>{
	private String state;
	private String color;
	private String name;
	private boolean isAeria;
	private boolean isGroomed;
	

	public abstract Drawable getImage();
	
	@Override
	public boolean equals(Object o) {
		// Two objects are equal only if they have the same concrete class and compare returns
		// zero, so a subclass that overrides compare changes equality as well.
		return o != null && o.getClass() == this.getClass() && compareTo((DetailVO) o) == 0;
	}
	
	@Override
	public int hashCode() {
		// Equal objects share a name, so the name alone is hashed.
		return getName() == null ? 0 : getName().hashCode();
	}

	@Override
	public int compareTo(DetailVO another) {
		return compare(another);
	}
	
	protected int compare(DetailVO another) {
		return compareByName(another);
	}

	/**
	 * Null names sort first. Non-null names compare in reverse: with this named "a" and another
	 * named "b", the result is "b".compareTo("a"), which is positive, so a sorted list puts "b"
	 * before "a".
	 */
	protected int compareByName(DetailVO another) {
		return another.getName() == null && getName() == null ? 0 : 
				   another.getName() == null ? 1 : getName() == null ? -1 :
									       another.getName().compareTo(getName());
	}
	
	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public boolean isAeria() {
		return isAeria;
	}

	public void setAeria(boolean isAeria) {
		this.isAeria = isAeria;
	}

	public boolean isGroomed() {
		return isGroomed;
	}

	public void setGroomed(boolean isGroomed) {
		this.isGroomed = isGroomed;
	}
	
}
