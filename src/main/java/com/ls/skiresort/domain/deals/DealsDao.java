/*
 * Tells the shared DAO base class how to store Deals: rows live in table_deals of the trail_tap
 * database, are keyed and searched on _id, and new objects start as empty Deals.
 */
package com.ls.skiresort.domain.deals;

import com.ls.database.AbstractEntityDAO;

import java.util.List;

public class DealsDao  extends AbstractEntityDAO<Deals, Long>{
	    
	    @Override
	    protected String getSearchCondition() {
	        return "_id = ?";
	    }
	    
	    @Override
	    protected String[] getSearchConditionArguments(Long theId) {
	        // The id becomes the single bound value for the '?' in getSearchCondition; a null id
	        // throws here.
	        return new String [] {theId.toString()};
	    }
	    
	    @Override
	    protected String getTableName() {
	        return "table_deals";
	    }

	    @Override
	    protected String getDatabaseName() {
	        return "trail_tap";
	    }

	    @Override
	    protected Deals newInstance() {

	        Deals aResult = new Deals();
			
			return aResult;
	    }

	    @Override
	    protected String[] getKeyColumns() {
	    	
	        String [] aResult = new String[]{
	        		"_id",
	        };
	        
	        return aResult;
	    }
	    
	    /**
	     * Builds the condition "_id = 42" for id 42 by pasting the number into the text, with no
	     * bound arguments, and returns the first matching deal or null when none matches.
	     */
	    Deals getDeals(long theId) {
	        Deals aResult = null;
	        
	        String aSQLQuery = "_id = " + theId;

	        List<Deals> aCacheData = getData(aSQLQuery,null);
	        if (aCacheData.size() > 0) {
	        	aResult = aCacheData.get(0);
	        }
	        
	        return aResult;
	    }


}
