/*
 * Callback that receives the ResultStatus when a download operation completes.
 */
package com.ls.skiresort.model.ws.common.interfaces;

import com.ls.skiresort.model.wscommands.ResultStatus;

public interface OperationCompleteDelegate {
	public void OnDownloadComplete(ResultStatus theResult);	
}
