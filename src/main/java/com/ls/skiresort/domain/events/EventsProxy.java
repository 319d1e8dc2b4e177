/*
 * Stores events and notifications in the local database and keeps, in private SharedPreferences, a
 * count of new notifications and the time they were last saved. Each database method looks up the
 * database named by a fresh DAO, opens it and closes it in finally; writes run in a transaction
 * marked successful only after every step returns. saveNotifications links the two stores by
 * raising the count and time as it saves.
 */
package com.ls.skiresort.domain.events;

import android.app.Activity;
import android.content.SharedPreferences;

import com.ls.database.ILAPIDBFacade;
import com.ls.database.LAPIDBRegister;
import com.ls.skiresort.App;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class EventsProxy {

    private static final String PREF_NAME = "EventsProxy.prefs";

    private static final String UPDATE_NOTIFICATIONS_TIME = "UPDATE_NOTIFICATIONS_TIME";
    private static final String NEW_NOTIFICATIONS_COUNT = "NEW_NOTIFICATIONS_COUNT";

    /**
     * Loaded once when the class initializes, from App.getContext(), so that context must exist
     * before EventsProxy is first touched; all instances share it.
     */
    private static final SharedPreferences prefs = App.getContext().getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);

    public int getNewNotificationsCount() {
        return prefs.getInt(NEW_NOTIFICATIONS_COUNT, 0);
    }

    public void updateNewNotificationsCount(int countDelta) {
        SharedPreferences.Editor mEditor = prefs.edit();

        // Adds the delta to the stored count: 3 stored plus a delta of 2 commits 5, and a negative
        // delta lowers it.
        mEditor.putInt(NEW_NOTIFICATIONS_COUNT,
                getNewNotificationsCount() + countDelta);

        mEditor.commit();
    }

    public void clearNotificationsCount() {
        SharedPreferences.Editor mEditor = prefs.edit();
        // Removing the key instead of writing 0 makes getNewNotificationsCount fall back to its
        // default of 0.
        mEditor.remove(NEW_NOTIFICATIONS_COUNT);
        mEditor.commit();
    }

    public long getLastNotificationsUpdateTime() {
        // With no stored time this returns the current clock, so before the first save the last
        // update looks like right now.
        return prefs.getLong(UPDATE_NOTIFICATIONS_TIME, System.currentTimeMillis());
    }

    public void setLastNotificationsUpdateTime(long timestamp) {
        SharedPreferences.Editor mEditor = prefs.edit();

        mEditor.putLong(UPDATE_NOTIFICATIONS_TIME, timestamp);
        mEditor.commit();
    }

	/**
	 * Save all
	 * */
	public void save(List<EventVO> theList) {
		
		EventsDao aListDao = new EventsDao();
		ILAPIDBFacade db = LAPIDBRegister.getInstance().lookup(aListDao.getDatabaseName());
			
			try {
				db.open();
				db.beginTransactions();

				// All stored data is replaced, or kept when the save fails
				aListDao.clearData();

				aListDao.saveData(theList);
				db.setTransactionSuccesfull();
			} finally {
				db.endTransactions();
				db.close();
	        }
		}
	
	/**
	 * Adding notifications
	 * */
	public void saveNotifications(List<Notification> theList) {
		
        NotificationDao aListDao = new NotificationDao();
		
		ILAPIDBFacade db = LAPIDBRegister.getInstance().lookup(aListDao.getDatabaseName());
		
		try {
            db.open();

            db.beginTransactions();

            // Notifications are appended: unlike save, nothing is cleared first.
            aListDao.saveData(theList);

            // These preference writes commit at once, apart from the database transaction, and run
            // only after saveData returns; saving 4 notifications onto a stored count of 1 leaves
            // 5.
            setLastNotificationsUpdateTime(System.currentTimeMillis());
            updateNewNotificationsCount(theList.size());

            db.setTransactionSuccesfull();
        } finally {
            db.endTransactions();
            db.close();
        }
		
	}
    
	/**
	 * Get
	 * */
    public List<EventVO> getEvents(Date theStart, Date theEnd) {
 
        List<EventVO> aResult = new ArrayList<EventVO>();
        
        EventsDao aListDao = new EventsDao();
 
        ILAPIDBFacade db = LAPIDBRegister.getInstance().lookup(aListDao.getDatabaseName());
			
			try {
				db.open();

				aResult = aListDao.getAll(theStart, theEnd);
			} finally {
				db.close();
	        }
        
        return aResult;
    }
    
    public List<EventVO> getEvents() {
 
        List<EventVO> aResult = new ArrayList<EventVO>();
        
        EventsDao aListDao = new EventsDao();
 
        ILAPIDBFacade db = LAPIDBRegister.getInstance().lookup(aListDao.getDatabaseName());
			
			try {
				db.open();

				aResult = aListDao.getAll();
			} finally {
				db.close();
	        }
        
        return aResult;
    }

    /**
     * Get notifications
     */
    public List<Notification> getNotifications() {

        List<Notification> aResult = new ArrayList<Notification>();

        NotificationDao aListDao = new NotificationDao();
        // Unlike the other reads, this neither opens nor closes the database here; the DAO result
        // is copied into a new list.
        aResult.addAll(aListDao.getAllSafe());

        return aResult;
    }

    public void removeNotifications(List<Notification> notifications) {
        NotificationDao aListDao = new NotificationDao();

        ILAPIDBFacade db = LAPIDBRegister.getInstance().lookup(aListDao.getDatabaseName());

        try {
            db.open();

            db.beginTransactions();

            for (Notification notification : notifications) {
                aListDao.deleteData(notification.getId());
            }

            db.setTransactionSuccesfull();
        } finally {
            db.endTransactions();
            db.close();
        }
    }

    public List<Notification> getTestNotifications() {
        List<Notification> result = new ArrayList<Notification>();
        Notification e = null;

        long curTime = System.currentTimeMillis();

        {
            e = new Notification();
            e.setDescription("High Winds. Heavy snowfall for the Night");
            // A single sample dated 172 hours back: with now at 1,000,000,000 ms the date is
            // 1,000,000,000 - 619,200,000 = 380,800,000; its id stays unset.
            e.setDate(curTime - TimeUnit.HOURS.toMillis(172));

            result.add(e);
        }

        return result;
    }
}
