/*
 * Provides one lazily created shared instance that owns a single-thread executor, so submitted
 * tasks run one at a time in submission order. Tasks submitted after shutdown are silently
 * dropped. checkToStart discards the shared instance, so the next getInstance call builds a fresh
 * executor.
 */
package com.ls.social.facebook;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class FacebookSessionHelper {

	private ExecutorService mExecutor;
	private static FacebookSessionHelper instance = null;

	private FacebookSessionHelper(){
		mExecutor = Executors.newSingleThreadExecutor();
	}

	public static FacebookSessionHelper getInstance() {
		if (instance == null) {
			instance = new FacebookSessionHelper();
		}
		return instance;
	}

	public synchronized void execute(Runnable theRunnable) {
		// Once shutdown has been called, the runnable is ignored rather than rejected with an
		// exception.
		if (!mExecutor.isShutdown()) {
			mExecutor.execute(theRunnable);
		}
	}

	public static void checkToStart() {
		if (instance != null) {
			instance = null;
		}
	}

	public void shutdown() {
		try {
			mExecutor.shutdown();
			// Waits at most 5 seconds for running tasks. The wait's outcome is ignored, and an
			// interruption is only printed.
			mExecutor.awaitTermination(5, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
