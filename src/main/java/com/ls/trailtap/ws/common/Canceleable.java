package com.ls.trailtap.ws.common;

/**
 * Interface used for canceling task.
 */
public interface Canceleable {

	/**
	 * Agent satisfies this through the method it inherits from AsyncTask.
	 */
	public boolean isCancelled();

}
