/*
 * Supplies BaseLocationDao with LightLocationVO instances keyed by the tracking_time column;
 * saveOrUpdate always throws UnsupportedOperationException, so these locations are read-only here.
 */
package com.ls.skiresort.domain.tracerecord.database;

public class LightLocationDao extends BaseLocationDao{
	@Override
	protected LightLocationVO newInstance() {
		return new LightLocationVO();
	}

	@Override
	protected String[] getKeyColumns() {
		return new String[] {"tracking_time"};
	}
	
	@Override
	public void saveOrUpdate(LightLocationVO theObj) {
		throw new UnsupportedOperationException("Update method isn't supported because of id field leak");
	}
}
