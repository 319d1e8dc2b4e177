/*
 * Holds one person shown in people lists: Facebook id, first and last name, image URL, check-in
 * count, friend flag and optional stats. It offers two comparators, one by name and one by the
 * check-ins in the stats. It also builds display values: a full name from the two name parts and a
 * profile picture URL from the Graph base URL.
 */
package com.ls.requests.vo;

import com.ls.social.facebook.FacebookUtils;

import com.ls.requests.challenge.UserStatVO;

import java.util.Comparator;

public class PeopleVO {
	private long facebookId;
	private String name;
	private String imageUrl;
	private UserStatVO userStat;
	private String lastName;
	private int checkins;
	private boolean isFriend;
	
	public boolean isFriend() {
		return isFriend;
	}
	
	public void setFriend(boolean isFriend) {
		this.isFriend = isFriend;
	}

	public static SortByName getSortByNameComparator() {
		return new SortByName();
	}
	
	public static SortByDays getSortByDaysComparator() {
		return new SortByDays();
	}
	
	public long getFacebookId() {
		return facebookId;
	}

	public String getName() {
		return name;
	}

	public String createPhotoUrl() {
		// For id 42 this gives the Graph base URL followed by "/42/picture?type=large". It is
		// built from facebookId alone and does not use imageUrl.
		return FacebookUtils.getGraphUrl() + "/" + facebookId + "/picture?type=large";
	}

	public void setFacebookId(long facebookId) {
		this.facebookId = facebookId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public UserStatVO getUserStat() {
		// Never returns null. When no stats are set, each call returns a new UserStatVO that is
		// not stored, so changes made to it are lost.
		return userStat == null ? new UserStatVO() : userStat;
	}

	public void setUserStat(UserStatVO userStat) {
		this.userStat = userStat;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public int getCheckins() {
		return checkins;
	}

	public void setCheckins(int checkins) {
		this.checkins = checkins;
	}
	
	public String getFullUserName() { 
		final String name = this.name != null ? this.name : "";
		final String lastName = this.lastName != null ? this.lastName : "";
		
		// Null parts count as empty. First name only gives "first", last name only gives "last",
		// both give "first last", and neither gives "".
		return name.equals("") && lastName.equals("") ? "" : 
			   name.equals("") ? lastName : 
				   lastName.equals("") ? name : (name + " " + lastName);
	}
	
	/**
	 * Resets the fields listed below; isFriend keeps its value.
	 */
	public void clear() {
		facebookId = 0;
		name = null;
		lastName = null;
		imageUrl = null;
		checkins = 0;
		userStat = null;
	}

	public static class SortByDays implements Comparator<PeopleVO> {

		/**
		 * Instances come only from getSortByDaysComparator, which creates a new one on each call.
		 */
		private SortByDays() {}

		@Override
		public int compare(PeopleVO people1, PeopleVO people2) {
			// Reads the check-ins from userStat, not the checkins field, and counts a null person
			// as 0. Order is descending: if people1 has 5 and people2 has 3, the result is 3 - 5 =
			// -2, so the 5 comes first.
			final int days1 = people1 == null ? 0 : people1.getUserStat().getCheckins();
			final int days2 = people2 == null ? 0 : people2.getUserStat().getCheckins();
			return days2 - days1;
		}
	}
	
	public static class SortByName implements Comparator<PeopleVO> {
		
		private SortByName() {}

		@Override
		public int compare(PeopleVO people1, PeopleVO people2) {
			// Any null person or null name makes the pair compare as equal. Otherwise names follow
			// case-sensitive String natural order.
			return people1 == null || people2 == null || people1.getName() == null || people2.getName() == null ? 0 : people1.getName().compareTo(
																														  people2.getName());
		}
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
