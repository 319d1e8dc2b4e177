/*
 * Checks that HttpClient sends basic authentication and extra headers on GET and POST, and that it
 * encodes a form body. A local HTTP server echoes each request as one line split by pipes, and
 * each assertion compares that line with the expected method, Authorization header, OS header and
 * body.
 */
package com.ls.json;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Runs in Robolectric's sandbox like the app's other network code, so that the JVM's TLS classes
 * are first set up there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpClientTest {

    private HttpServer server;
    private String base;

    /** Echoes the method, the auth and OS headers and the body. */
    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // The whole body is read before replying; a GET has none, so its echo ends with the
            // last pipe.
            in.transferTo(body);
            String answer = exchange.getRequestMethod() + "|" + exchange.getRequestHeaders().getFirst("Authorization")
                    + "|" + exchange.getRequestHeaders().getFirst("OS") + "|" + body;
            byte[] bytes = answer.getBytes("UTF-8");
            // The exact length is declared, so the client reads a fixed-length response.
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // Stops at once, with no delay for open exchanges, so each test gets its own server.
        server.stop(0);
    }

    @Test
    public void getAndPostSendAuthHeadersAndForm() throws Exception {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("OS", "Android");
        HttpClient client = new HttpClient("user", "secret", headers);
        // This fixed value is the Authorization header the client is expected to send for the user
        // name and password passed to its constructor above.
        String basic = "Basic dXNlcjpzZWNyZXQ=";

        assertEquals("GET|" + basic + "|Android|", client.getData(base + "/resorts/1/pros.json"));

        List<NameValuePair> form = Arrays.<NameValuePair>asList(new BasicNameValuePair("facebook_id", "7"),
                new BasicNameValuePair("lat", "45.5"));
        // The form is expected URL-encoded in list order and joined with &.
        assertEquals("POST|" + basic + "|Android|facebook_id=7&lat=45.5", client.postData(base + "/x.json", form));
    }
}
