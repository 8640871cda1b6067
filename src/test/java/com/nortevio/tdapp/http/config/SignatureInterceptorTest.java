/*
 * Drives real OkHttp calls through the signature interceptor from HttpInterceptors into a
 * MockWebServer, then checks what the server received: the two signatures, the token and client
 * headers, and the rewritten body. It also checks that a reply with code -2101 posts a
 * TokenExpireEvent on the default EventBus. setUp installs a ConfigProvider whose getToken reads
 * the mutable token field, so a test that changes token before calling send changes the headers
 * sent. Every test goes through send, which queues the reply, makes the call and returns the
 * recorded request.
 */
package com.nortevio.tdapp.http.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.nortevio.tdapp.http.ConfigProvider;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.ByteString;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * HttpInterceptors' signature interceptor: the headers and the two signatures that each kind of
 * request gets, and the broadcast of an expired token.
 */
@RunWith(RobolectricTestRunner.class)
public class SignatureInterceptorTest {
    private static final String SECRET = "YOUR_SIGNATURE_SECRET";
    /**
     * The sign header expected for both the query b=2&a=1 and the form b=2, a=1. It is an MD5 over
     * three parts: the parameters as a JSON object in the order given, their names joined by
     * commas, and the client secret.
     */
    private static final String SIGN = md5("{\"b\":\"2\",\"a\":\"1\"}b,aYOUR_CLIENT_SECRET");

    private final MockWebServer server = new MockWebServer();
    private String token = "tok";
    /**
     * Counts the TokenExpireEvents received while this test is registered on the bus.
     */
    private int expired;

    @Before
    public void setUp() {
        HttpInterceptors.setConfig(new ConfigProvider() {
            public String getToken() { return token; }
            public String getAppVersion() { return "1.0.0"; }
            public String getDeviceToken() { return "device"; }
            public String getMarketType() { return "3"; }
        });
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    @Test
    public void getIsSignedOverItsQueryValuesSortedByPair() throws Exception {
        RecordedRequest request = send(new Request.Builder().url(server.url("/list?b=2&a=1")));

        // The timestamp is added by the interceptor, so it is read back from the request. The
        // values 2 and 1 enter the hash sorted as "12", between the secret and the timestamp.
        assertEquals(md5(SECRET + "12" + request.getHeader("timestamp")), request.getHeader("signature"));
        assertEquals(SIGN, request.getHeader("sign"));
        assertEquals("tok", request.getHeader("token"));
        assertEquals("tok", request.getHeader("authorization"));
        assertEquals("android", request.getHeader("clienttype"));
        assertEquals("3", request.getHeader("marketType"));
        assertEquals("1.0.0", request.getHeader("appVersion"));
        assertEquals("device", request.getHeader("deviceToken"));
    }

    @Test
    public void formIsSignedOverItsValuesSortedByName() throws Exception {
        // An empty token still gives an empty token header, but no authorization header.
        token = "";
        RecordedRequest request = send(new Request.Builder().url(server.url("/save"))
                .post(new FormBody.Builder().add("b", "2").add("a", "1").build()));

        assertEquals(md5(SECRET + "12" + request.getHeader("timestamp")), request.getHeader("signature"));
        assertEquals(SIGN, request.getHeader("sign"));
        // The form goes out rebuilt, in its original order and with a trailing ampersand.
        assertEquals("b=2&a=1&", request.getBody().readUtf8());
        assertEquals("", request.getHeader("token"));
        assertNull(request.getHeader("authorization"));
    }

    @Test
    public void jsonIsSignedOverTheBodyThatItSends() throws Exception {
        MediaType json = MediaType.parse("application/json; charset=UTF-8");
        RecordedRequest request = send(new Request.Builder().url(server.url("/save"))
                .post(RequestBody.create(json, "{\"a\": 1}")));

        // The JSON body is sent with its whitespace removed, and the signature covers that compact
        // text.
        assertEquals("{\"a\":1}", request.getBody().readUtf8());
        assertEquals(md5(SECRET + "{\"a\":1}" + request.getHeader("timestamp")), request.getHeader("signature"));
    }

    @Test
    public void replyOfAnExpiredTokenIsBroadcast() throws Exception {
        EventBus.getDefault().register(this);
        try {
            // A reply with code 0 posts nothing; only the -2101 reply below adds an event.
            send(new Request.Builder().url(server.url("/list")), new MockResponse().setBody("{\"code\":0}"));
            assertEquals(0, expired);
            send(new Request.Builder().url(server.url("/list")), new MockResponse().setBody("{\"code\":-2101}"));
            assertEquals(1, expired);
        } finally {
            // Unregistering in finally keeps this instance off the shared default bus for later
            // tests, even when an assertion fails.
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onTokenExpired(TokenExpireEvent event) {
        expired++;
    }

    private RecordedRequest send(Request.Builder request) throws Exception {
        return send(request, new MockResponse());
    }

    private RecordedRequest send(Request.Builder request, MockResponse reply) throws Exception {
        // MockWebServer answers requests from its queue, so the reply must be queued before the
        // call.
        server.enqueue(reply);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(HttpInterceptors.createSignatureInterceptor(RuntimeEnvironment.getApplication()))
                .build();
        // takeRequest returns the request as the server received it, after the interceptor's
        // changes.
        client.newCall(request.build()).execute().close();
        return server.takeRequest();
    }

    private static String md5(String text) {
        // Lowercase hex of the MD5 of the UTF-8 bytes, the form in which the headers are compared.
        return ByteString.encodeUtf8(text).md5().hex();
    }
}
