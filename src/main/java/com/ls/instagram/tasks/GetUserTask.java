/*
 * Fetches one user's details on a background thread: gets the access token from
 * Instagram.getAccessToken, runs the remote user command for userId, and parses the returned JSON
 * object with UserJHandler. It returns that handler's Response. On a 200 result the FullUser
 * payload is also passed to Test.log. A CommandException instead leaves the fallback Response,
 * which then carries the exception's error type.
 */
package com.ls.instagram.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.ls.httpclient.CommandException;
import com.ls.httpclient.ErrorType;
import com.ls.httpclient.RemoteCommand;
import com.ls.httpclient.ServerResponse;
import com.ls.instagram.domain.FullUser;
import com.ls.instagram.handler.UserJHandler;
import com.ls.instagram.unittests.Test;
import com.ls.instagram.ws.Instagram;
import com.ls.instagram.ws.Response;
import com.ls.instagram.ws.UserCmdFactory;
import com.ls.logger.L;

import org.json.JSONObject;

public class GetUserTask extends AsyncTask<Void, Void, Response> {
	private Context context;
	private String userId;

	public GetUserTask(Context theContext, String theUserId) {
		this.context = theContext;
		this.userId = theUserId;
	}

	@Override
	protected Response doInBackground(Void... theParams) {
		// An UNKNOWN of its own if the command throws before the handler runs; the catch then sets
		// the error type on it, not on the shared Response.UNKNOWN.
		Response result = new Response(Response.UNKNOWN.getCode());
		try
		{
			String accessToken = Instagram.getAccessToken(context);
			RemoteCommand command = UserCmdFactory.getUser(accessToken, userId);
			command.execute();
			ServerResponse sr = command.getServerResponse();
			// The cast assumes the user command answers with a JSON object. Only CommandException
			// is caught below, so a ClassCastException here escapes doInBackground.
			JSONObject data = (JSONObject)sr.getData();
			UserJHandler jh = new UserJHandler(data);
			result = jh.getResult();
			Test.log(result);
			if (Response.Code200.equals(result))
			{
				FullUser user = (FullUser)result.getData();
				Test.log(user);
			}
		}
		catch(CommandException e)
		{
			ErrorType errorType = e.getErrorType();
			result.setErrorType(errorType);
			L.e(e.getMessage());
		}
		return result;
	}

}
