/*
 * Static entry points for challenge data and for sharing a completed challenge. Its database
 * methods each look up the trail_tap facade through LAPIDBRegister, open it, run a single
 * ChallengesDao call and close the facade in a finally block, so the facade is closed even when
 * the call throws; the two save methods also wrap their writes in a transaction. The sharing
 * helpers build an upper-case completion title and render it into a JPEG in the cache directory.
 */
package com.ls.requests.challenge;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ls.database.ILAPIDBFacade;
import com.ls.database.LAPIDBRegister;
import com.ls.skiresort.R;
import com.ls.utils.ImageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChallengesProxy {
	
	public interface OnCompletedListener {
		void onChallengeCompleted(String challengeName, String imagePath);
	}
	
	public static List<ChallengeVO> getAllActiveChallenges() {
		final List<ChallengeVO> result = new ArrayList<ChallengeVO>();
		
		final ChallengesDao dealsDao = new ChallengesDao();
		// The facade is looked up again on each call; the DAO's queries need it open, and the
		// finally block closes it after the returned list has been built.
		final ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(dealsDao.getDatabaseName());
		try {
			facade.open();
			return dealsDao.getActiveChallenges();
		} finally {
			facade.close();
		}
	}
	
	public static List<ChallengeVO> getUpcomingChallenges() {
		final List<ChallengeVO> result = new ArrayList<ChallengeVO>();
		
		final ChallengesDao dealsDao = new ChallengesDao();
		final ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(dealsDao.getDatabaseName());
		try {
			facade.open();
			return dealsDao.getUpcomingChallenges();
		} finally {
			facade.close();
		}
	}
	
	public static List<ChallengeVO> getAllChallenges() {
		final List<ChallengeVO> result = new ArrayList<ChallengeVO>();
		
		final ChallengesDao dealsDao = new ChallengesDao();
		final ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(dealsDao.getDatabaseName());
		try {
			facade.open();
			return dealsDao.getAll();
		} finally {
			facade.close();
		}
	}
	
	public static List<ChallengeVO> getCompletedChallenges() {
		final List<ChallengeVO> result = new ArrayList<ChallengeVO>();
		
		final ChallengesDao dealsDao = new ChallengesDao();
		final ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(dealsDao.getDatabaseName());
		try {
			facade.open();
			return dealsDao.getCompletedChallenges();
		} finally {
			facade.close();
		}
	}
	
	public static int getCompletedCount() {
		final ChallengesDao dealsDao = new ChallengesDao();
		final ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(dealsDao.getDatabaseName());
		try {
			facade.open();
			return dealsDao.getCompletedChallengesCount();
		} finally {
			facade.close();
		}
	}
	
	public static ChallengeVO getChallenge(final long theId) {
		final ChallengesDao dealsDao = new ChallengesDao();
		final ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(dealsDao.getDatabaseName());
		try {
			facade.open();
			return dealsDao.getChallenges(theId);
		} finally {
			facade.close();
		}
	}
	
	public static void save(final ChallengeVO challenge) {
		final ChallengesDao dealsDao = new ChallengesDao();
		final ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(dealsDao.getDatabaseName());
		try {
			facade.open();
			// endTransactions runs in finally whether or not setTransactionSuccesfull was reached,
			// so the transaction is closed even when saveOrUpdate throws.
			facade.beginTransactions();
			
			dealsDao.saveOrUpdate(challenge);
			
			facade.setTransactionSuccesfull();
		} finally {
			facade.endTransactions();
			facade.close();
		}
	}
	
	/**
	 * Replaces the cached challenge set in one transaction. If the table holds 1 (completed) and 2
	 * (uncompleted) and the list has 2 and 3, then 2 is deleted and re-inserted, 3 is inserted,
	 * and 1 stays; 1 would keep its completed flag even if the list contained it.
	 */
	public static void save(final List<ChallengeVO> theList) {
		final ChallengesDao dealsDao = new ChallengesDao();
		final ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(dealsDao.getDatabaseName());
		try {
			facade.open();
			facade.beginTransactions();
			
			dealsDao.clearAllUncompletedChallenges();
			
			for (ChallengeVO challenge : theList) {
				dealsDao.update(challenge);
			}
			
			facade.setTransactionSuccesfull();
		} finally {
			facade.endTransactions();
			facade.close();
		}
	}
	
	public static String createCompletedChallengeTitle(final Context context, final String challengeName) {
		// The format string receives the challenge name first and the app name second, and the
		// whole title is then upper-cased.
		String title = String.format(context.getString(R.string.I_just_completed), challengeName, context.getString(R.string.app_name));
		
		return title.toUpperCase();
	}
	
	public static File createImageFile(final Context context, final String challengeName) {
		final View view = createImageView(context, challengeName);
		
		final Bitmap b = ImageHelper.loadBitmapFromView(view, View.MeasureSpec.EXACTLY, 0);
		// The file name is fixed, so each call overwrites the image from the previous call.
		File result = new File(ImageHelper.createCacheDir(context, ""), "completed_challenge.jpg");
		ImageHelper.saveImageAsJpg(b, result.getAbsolutePath());
		
		return result;
	}
	
	private static View createImageView(final Context context, final String challengeName) {
		final LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no parent, so the view is measured and drawn on its own when the bitmap is
		// made.
		final View view = inflater.inflate(R.layout.view_share_challenge_image, null);
		final TextView txtShareMessage = (TextView) view.findViewById(R.id.txtShareMessage);
		txtShareMessage.setText(createCompletedChallengeTitle(context, challengeName));
		
		// The picture is layoutImage, the layout that holds the message.
		return view.findViewById(R.id.layoutImage);
	}
	
}
