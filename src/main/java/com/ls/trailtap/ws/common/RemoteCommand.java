/*
 * Sends a subclass's request and hands the reply to the subclass's parser. callToServer dispatches
 * on getRequestType: GET appends the parameters to getUrl, POST sends them as a form body, and
 * ASSETS opens the app asset whose path getUrl returns. Each HTTP call builds its own
 * DefaultHttpClient, sets credentials when given, adds the getHeaders entries and passes the
 * response to onResponse. Only if onResponse returns true is the body parsed, through the SAX
 * ContentHandler for XML or the JsonHandler for JSON, as getResponseType selects. SAX, I/O,
 * parser-setup and illegal-state failures are logged and rethrown as a CommandException carrying a
 * matching ErrorType.
 */
package com.ls.trailtap.ws.common;

import android.content.Context;
import android.content.res.AssetManager;

import com.ls.logger.L;
import com.ls.skiresort.App;
import com.ls.skiresort.domain.simulation.CentralTimer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.AbstractHttpMessage;
import org.xml.sax.ContentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public abstract class RemoteCommand extends AbstractAppCommand {

	/**
	 * Response formats returned by getResponseType; any other value leaves the body unparsed.
	 */
	public static final int RESPONSE_TYPE_XML = 3;
	public static final int RESPONSE_TYPE_JSON = 13;
	/**
	 * Request kinds returned by getRequestType; an unknown value makes callToServer send nothing
	 * and return true.
	 */
	public static final int REQUEST_TYPE_GET = 0;
	public static final int REQUEST_TYPE_POST = 1;
	public static final int REQUEST_TYPE_ASSETS = 2;
	/**
	 * Header names and values; the default getHeaders adds only the Accept pair.
	 */
	public static final String HEADER_ACCEPT_NAME = "Accept";
	public static final String HEADER_ACCEPT_VALUE = "text/xml";
	public static final String HEADER_APP_VERSION = "App-Version";
	public static final String HEADER_PLATFORM = "Platform";
	public static final String HEADER_PLATFORM_VALUE = "Android";
	public static final String HEADER_COOKIE_NAME = "COOKIE";
	public static final String HEADER_IF_MODIFIED_SINCE = "If-Modified-Since";
	protected static final int STATUS_OK = 200;
	// default value = 15 seconds
	public static final int CONNECTION_TIMEOUT = 15000;
	/**
	 * Request parameters kept by reference, so changes made to the caller's map after construction
	 * reach the next request.
	 */
	private final Map<String, String> params;
	
	private final String username = "test";
	private final String password = "test";
	
	public RemoteCommand(Map<String, String> theParams) {
        this.params = theParams;
    }

	/**
	 * populateHeaders adds these entries to every GET and POST; a subclass can override this to
	 * add headers, or return null to add none.
	 */
	public Map<String, String> getHeaders() {
		Map<String, String> result = new HashMap<String, String>();
		result.put(HEADER_ACCEPT_NAME, HEADER_ACCEPT_VALUE);
		return result;
	}

    /**
     * Returns the value of onResponse for GET and POST, and true for assets or an unknown request
     * type.
     */
    protected boolean callToServer() throws CommandException {

        long start = CentralTimer.currentTimeMillis();
        boolean result = true;

        try {
            switch (getRequestType()) {

            case REQUEST_TYPE_POST:
                result = doPostMethod();
                break;

            case REQUEST_TYPE_ASSETS:
                // Ignore result
                loadFromAssets();
                break;

            case REQUEST_TYPE_GET:
                result = doGetMethod();
                break;

            default:
                break;

            }

        } catch (SAXException saxE) {
            L.e(saxE.getMessage());
            throw new CommandException(ErrorType.SAX_EXCEPTION);
        } catch (UnknownHostException uhE) {
            // This occurred when the host is not connected to any network
            L.e(uhE.getMessage());
            // This catch has to stay above the IOException one because UnknownHostException
            // extends IOException.
            throw new CommandException(ErrorType.IO_EXCEPTION);
        } catch (IOException e) {
            // Also takes ClientProtocolException from execute, which is an IOException.
            L.e(e.getMessage());
            throw new CommandException(ErrorType.IO_EXCEPTION);
        } catch (ParserConfigurationException pce) {
            L.e(pce.getMessage());
            throw new CommandException(ErrorType.PARSER_CONFIGURATION_EXCEPTION);
        } catch (IllegalStateException ise) {
            L.e(ise.getMessage());
            throw new CommandException(ErrorType.ILLEGAL_STATE_EXCEPTION);
        }

		// log the time used to get the response
		AppCommandType commandType = getCommandType();
		// Reached only when no exception was thrown, so failed calls log no time.
		long time = CentralTimer.currentTimeMillis() - start;		
		L.d("time : " + commandType + " : " + time + " ms");
		

		return result;
	}

	/**
	 * getUrl is read as an asset path here; try-with-resources closes the stream after parsing,
	 * and a response type other than JSON or XML opens and closes the asset without reading it.
	 */
	private void loadFromAssets() throws IOException, ParserConfigurationException, SAXException {
        Context context = App.getContext();
        AssetManager assetManager = context.getAssets();
        try (InputStream is = assetManager.open(getUrl())) {
            if (getResponseType() == RESPONSE_TYPE_JSON) {
                doParseJSON(is);
            } else if (getResponseType() == RESPONSE_TYPE_XML) {
                doParseXML(is);
            }
        }
    }



	protected String getParam(String theParam) {
		// Calls toString on the key, so a null name throws NullPointerException; an absent key
		// gives null.
		return params.get(theParam.toString());
	}
	
	
	protected Map<String, String> getParams() {
		return params;
	}
		
		
	private boolean doGetMethod() throws SAXException, ParserConfigurationException, IOException, IllegalStateException {
		// The parameter string from WSUtils is joined directly onto getUrl.
		String url = getUrl() + WSUtils.buildGetStr(getParams());
		L.d("url = " + url);
        UsernamePasswordCredentials userCredentials = getUsernamePasswordCredentials();
        // A null host and port -1 match any host and port, so the credentials are offered to
        // whichever server the URL names.
        AuthScope authScope = new AuthScope(null, -1);

        // A new client is made per call, so no connections are shared between commands.
        DefaultHttpClient httpClient = new DefaultHttpClient();
        // Commands without a login send none (httpclient 4.5 refuses null credentials).
        if (userCredentials != null) {
            httpClient.getCredentialsProvider().setCredentials(authScope, userCredentials);
        }

        HttpGet pageGet = new HttpGet(url);

        // Allows 15000 ms to connect and 10000 ms of read inactivity before a timeout surfaces as
        // an IOException.
        httpClient.getParams().setParameter("http.connection.timeout", CONNECTION_TIMEOUT);
        httpClient.getParams().setParameter("http.socket.timeout", 10000);


		populateHeaders(pageGet);
		HttpResponse response = httpClient.execute(pageGet);
        // A false answer skips parsing and is also what callToServer returns.
        boolean onResponse = onResponse(response);
        if(onResponse) {
            switch (getResponseType()) {
                case RESPONSE_TYPE_XML: // xml
                    doParseXML(response.getEntity().getContent());
                    break;
                case RESPONSE_TYPE_JSON: // json
                    HttpEntity httpEntity = response.getEntity();
                    InputStream is = httpEntity.getContent();
                    if (is != null) {
                        doParseJSON(is);
                    }
            }
        }
		return onResponse;
	}

    /**
     * Override to check the response, for example its status code, and return false to keep its
     * body from being parsed.
     */
    public boolean onResponse(HttpResponse response) {
        return true;
    }

	private void doParseXML(InputStream is) throws ParserConfigurationException ,SAXException ,IllegalStateException , IOException {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        // Namespace awareness makes the ContentHandler receive namespace URIs and local names for
        // elements.
        spf.setNamespaceAware(true);
        SAXParser saxParser = spf.newSAXParser();
        XMLReader xmlReader = saxParser.getXMLReader();
        xmlReader.setContentHandler(getContentHandler());
        // never resolve external entities from the response
        xmlReader.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                // Each external entity is read as empty text, so a DOCTYPE reference adds nothing
                // and opens no connection or file.
                return new InputSource(new StringReader(""));
            }
        });
        is = debug(is);
        // Parsing runs the ContentHandler callbacks on this thread; once parse returns, whatever
        // the handler collected is complete.
        xmlReader.parse(new InputSource(is));
	}	


	private InputStream debug(InputStream is) throws UnsupportedEncodingException {
		return is;
	}

	private void doParseJSON(InputStream is) throws IllegalStateException, IOException {
		// The whole body is read into memory first; convertStreamToString never returns null, so
		// the handler is called even when reading stopped early, with the text read so far.
		String result = convertStreamToString(is);
		is.close();
		if (result != null) {
            JsonHandler jsonHandler = getJsonHandler();
            jsonHandler.parse(result);
        }
	}
	
	
	private boolean doPostMethod() throws SAXException, ParserConfigurationException, ClientProtocolException, IOException, IllegalStateException {
		String url = getUrl();
		List<NameValuePair> listPost = WSUtils.buildPostParams(getParams());
		
		L.d("url = " + url);

        UsernamePasswordCredentials userCredentials = getUsernamePasswordCredentials();
        AuthScope authScope = new AuthScope(null, -1);

        DefaultHttpClient httpClient = new DefaultHttpClient();
        // Commands without a login send none (httpclient 4.5 refuses null credentials).
        if (userCredentials != null) {
            httpClient.getCredentialsProvider().setCredentials(authScope, userCredentials);
        }
        httpClient.getParams().setParameter("http.connection.timeout", CONNECTION_TIMEOUT);
        httpClient.getParams().setParameter("http.socket.timeout", 10000);
		
		
		HttpPost pagePost = new HttpPost(url);
		populateHeaders(pagePost);
		
		// With no parameters the POST carries no body.
		if (listPost.size() > 0) {
			// The parameters go out as an application/x-www-form-urlencoded body.
			pagePost.setEntity(new UrlEncodedFormEntity(listPost));	
		}

        HttpResponse response = httpClient.execute(pagePost);
        boolean onResponse = onResponse(response);
        if(onResponse) {
            switch (getResponseType()) {
                case RESPONSE_TYPE_XML: // xml
                    doParseXML(response.getEntity().getContent());
                    break;
                case RESPONSE_TYPE_JSON: // json
                    HttpEntity httpEntity = response.getEntity();
                    InputStream is = httpEntity.getContent();
                    if (is != null) {
                        doParseJSON(is);
                    }
            }
        }
		return onResponse;
	}
	
	
	/**
	 * @param theMethod request message to add the headers to
	 */
	private void populateHeaders(AbstractHttpMessage theMethod) {		
		// addHeader appends, so a name already set on the message is sent twice rather than
		// replaced.
		Map<String, String> mapHeaders = getHeaders();
		if (mapHeaders == null) {
			return;
		}
		
		Set<Entry<String, String>> entrySet = mapHeaders.entrySet();
		for (Entry<String, String> entry : entrySet) {
			String name = entry.getKey();
			String value = entry.getValue();
			theMethod.addHeader(name, value);
		}
	}
	
	// Converter from stream to string
    private String convertStreamToString(InputStream is) {
    	// No charset is given, so bytes are decoded with the platform default, which is UTF-8 on
    	// Android.
    	BufferedReader reader = new BufferedReader(new InputStreamReader(is));
    	StringBuilder sb = new StringBuilder(256);
    	String line = null;
    	try {
    		// readLine drops line endings and each line gets a \n back, so "a\r\nb" becomes
    		// "a\nb\n": CRLF turns into LF and every line, the last included, ends in \n.
    		while ((line = reader.readLine()) != null) {
    			sb.append(line + "\n");
    		}
    	} 
    	catch (IOException e) {
    		// A read error is printed and swallowed; the caller gets the text collected before it.
    		e.printStackTrace();
    	} 
    	finally {
    		try {
    			// Closes the caller's stream whether or not reading succeeded.
    			is.close();
    		} 
    		catch (IOException e) {
                e.printStackTrace();
    		}
    	}
    	return sb.toString();
    }
	
    /* ------------------- abstract methods ----------------------------- */
	public abstract String getUrl();
    /**
     * Used only for XML responses, and getJsonHandler only for JSON ones.
     */
    public abstract ContentHandler getContentHandler();
    public abstract JsonHandler getJsonHandler();
	/**
	 * Must return one of the REQUEST_TYPE_ constants, and getResponseType one of the
	 * RESPONSE_TYPE_ constants.
	 */
	protected abstract int getRequestType();
	protected abstract int getResponseType();
    public abstract UsernamePasswordCredentials getUsernamePasswordCredentials();
}
