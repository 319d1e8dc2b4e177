/*
 * Gives callers deal reads and writes without handling connections: each method makes a fresh
 * DealsDao, looks up the database it names in LAPIDBRegister, opens it, runs one DAO call and
 * closes it in a finally block, so the database is closed even when the call throws.
 */
package com.ls.skiresort.domain.deals;

import com.ls.database.ILAPIDBFacade;
import com.ls.database.LAPIDBRegister;

import java.util.ArrayList;
import java.util.List;

public class DealsProxy {

    public List<Deals> getAllDeals() {
    	
        List<Deals> aResult = new ArrayList<Deals>();
 
        DealsDao aListDao = new DealsDao();

        ILAPIDBFacade db = LAPIDBRegister.getInstance().lookup(aListDao.getDatabaseName());
			
			try {
				db.open();

				aResult = aListDao.getAll();
			} finally {
				db.close();
        }
        
        return aResult;
    }
    

    
    public Deals getDeals(long theId) {
 
        Deals aResult = null;
        
        DealsDao aListDao = new DealsDao();

        ILAPIDBFacade db = LAPIDBRegister.getInstance().lookup(aListDao.getDatabaseName());

			try {
				db.open();

				// Null comes back when no stored deal has this id.
				aResult = aListDao.getDeals(theId);
			} finally {
				db.close();
        }
        
        return aResult;
    }

	/**
	 * Replaces all stored deals with the given list in one transaction.
	 * */
	public void save(List<Deals> theList) {

		DealsDao aListDao = new DealsDao();
		ILAPIDBFacade db = LAPIDBRegister.getInstance().lookup(
				aListDao.getDatabaseName());

		try {
			db.open();

			db.beginTransactions();

			aListDao.clearData();

			aListDao.saveData(theList);

			// Reached only after both clearData and saveData return; endTransactions and close run
			// in finally either way.
			db.setTransactionSuccesfull();
		} finally {
			db.endTransactions();
			db.close();
		}
	}
	
}
