/*
 * Fetches pro data over an HttpClient passed in at construction, from URLs built by UrlFactory.
 * Each reply goes to a shared JsonHandler, which has no fields: a resort's checked-in pros come
 * back as a list, and a single pro comes back with full detail.
 */
package com.ls.requests.pros;

import com.ls.json.HttpClient;
import com.ls.skiresort.model.wscommands.UrlFactory;

import java.io.IOException;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class ProsRequest {
	private static final JsonHandler jHandler = new JsonHandler();
	private final HttpClient httpClient;

	public ProsRequest(HttpClient theHttpClient) {
		this.httpClient = theHttpClient;
	}

	public List<ProsVO> getAllCheckedInPros(String theResortId) 
			throws ClientProtocolException, IOException, JSONException{
		
		String url = UrlFactory.getAllCheckedInPros(theResortId);
		String result = httpClient.getData(url);
		List<ProsVO> prosList = jHandler.getAllCheckedInPros(result);
		return prosList;
	}


	/**
	 * Unlike getAllCheckedInPros, which takes a String resort id, this takes Long ids and passes
	 * them to UrlFactory as given.
	 */
	public ProsVO getSpecificProDetail(Long theResortId, Long theProId) 
			throws ClientProtocolException, IOException, JSONException{
		
		String url = UrlFactory.getSpecificProDetail(theResortId, theProId);
		String result = httpClient.getData(url);
		ProsVO pros = jHandler.getSpecificProDetail(result);		
		return pros;
	}
}
