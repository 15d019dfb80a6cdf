/*
 * Each test starts a fresh MockWebServer and QtHttpClient, enqueues canned replies, fires requests
 * with distinct ids and waits on a Recorder until success or fail arrives. It then checks the
 * callback order, the JSON handed over and, through takeRequest, what went on the wire. The cases
 * cover a form-encoded POST, a server code other than 1, a GET with a query, an explicit form
 * header, and two transport failures: a dropped connection and a closed port.
 */
package com.cn.qt.common.util.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.cn.ralronor.yzxds.ServerTest.waitFor;

import android.app.Application;
import android.os.Looper;

import com.cn.qt.aq.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * QtHttpClient over the aq layer against a loopback server: the request really goes out on a
 * background thread and the answer comes back on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QtHttpClientTest {

    private MockWebServer server;
    private QtHttpClient client;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        client = new QtHttpClient(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void repliesReachSuccessWithTheParsedJson() throws Exception {
        // Replies are served in enqueue order, one per request: the first POST, the second POST,
        // then the GET.
        server.enqueue(new MockResponse().setBody("{\"code\":1,\"desc\":\"ok\",\"data\":{\"name\":\"大师\"}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":2,\"desc\":\"expired\"}"));
        server.enqueue(new MockResponse().setBody("{\"code\":1,\"data\":[]}"));

        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("sessionId", "s-1");
        // A space, an ampersand and Chinese text check the form encoding: UTF-8 percent escapes, a
        // space as + and & as %26.
        params.put("name", "张 三&");
        // A non-string value, expected on the wire as its text, 2.
        params.put("pageNumber", 2);
        Recorder post = new Recorder();
        client.ajaxPost(7, server.url("/apim/user/get").toString(), params, post);
        // Blocks until the Recorder has seen success or fail for this request id.
        waitFor("the callback", post::ended);

        // end is expected before success, and there is no dataSuccess when code is 1.
        assertEquals(List.of("start 7", "end 7", "success 7"), post.events);
        assertEquals("大师", post.json.getJSONObject("data").getString("name"));
        assertEquals(200, post.status.getCode());
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/apim/user/get", request.getPath());
        // Parameters keep the LinkedHashMap insertion order in the body.
        assertEquals("sessionId=s-1&name=%E5%BC%A0+%E4%B8%89%26&pageNumber=2", request.getBody().readUtf8());

        Recorder expired = new Recorder();
        client.ajaxPost(8, server.url("/apim/order/list").toString(), params, expired);
        waitFor("the callback", expired::ended);
        // With code 2 the client is expected to call dataSuccess and then success, both after end.
        assertEquals(List.of("start 8", "end 8", "dataSuccess 8", "success 8"), expired.events);
        assertEquals(2, expired.json.getInt("code"));
        // Drains the second request so the next takeRequest returns the GET.
        server.takeRequest();

        Recorder get = new Recorder();
        client.ajaxGet(9, server.url("/api/ads/masterPage?type=1").toString(), get);
        waitFor("the callback", get::ended);
        assertEquals(List.of("start 9", "end 9", "success 9"), get.events);
        assertEquals(1, get.json.getInt("code"));
        request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        // The query string given in the URL is sent unchanged.
        assertEquals("/api/ads/masterPage?type=1", request.getPath());
    }

    @Test
    public void theHeaderPostSendsTheFormItDeclaresAndAnswersTheConstructor() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":1}"));
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("sessionId", "s-1");
        Recorder post = new Recorder();
        // The extra true argument is expected to yield the explicit form Content-Type checked
        // below.
        client.ajaxPost(4, server.url("/apim/user/get").toString(), params, post, true);
        // takeRequest waits for the request to arrive, so the wire is checked before the callback
        // is awaited.
        RecordedRequest request = server.takeRequest();
        assertEquals("application/x-www-form-urlencoded; charset=UTF-8", request.getHeader("Content-Type"));
        assertEquals("sessionId=s-1", request.getBody().readUtf8());
        waitFor("the callback", post::ended);
        assertEquals(List.of("start 4", "end 4", "success 4"), post.events);
    }

    @Test
    public void aServerThatDoesNotAnswerReachesFail() throws Exception {
        // The server drops the connection without sending any reply.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("sessionId", "s-1");

        Recorder dropped = new Recorder();
        client.ajaxPost(1, server.url("/apim/a").toString(), params, dropped);
        waitFor("the callback", dropped::ended);
        assertEquals(List.of("start 1", "end 1", "fail 1"), dropped.events);
        // A transport failure hands fail neither JSON nor a description.
        assertNull(dropped.failData);
        assertNull(dropped.failDesc);

        // The URL is taken while the server still holds its port; after shutdown nothing listens
        // there, so the connection is refused.
        String closedPort = server.url("/apim/c").toString();
        server.shutdown();
        Recorder refused = new Recorder();
        client.ajaxGet(3, closedPort, refused);
        waitFor("the callback", refused::ended);
        assertEquals(List.of("start 3", "end 3", "fail 3"), refused.events);
    }

    /** Records the order of the calls it gets, and what success and fail were given. */
    private static class Recorder implements IDataConstructor {
        final List<String> events = new ArrayList<String>();
        JSONObject json;
        AjaxStatus status;
        JSONObject failData;
        String failDesc;

        /**
         * The id comes from the first recorded start, e.g. "start 7" gives "7", so this turns true
         * once "success 7" or "fail 7" is in the list; with no events the id is empty and nothing
         * matches.
         */
        boolean ended() {
            return events.contains("success " + lastId()) || events.contains("fail " + lastId());
        }

        private String lastId() {
            return events.isEmpty() ? "" : events.get(0).substring("start ".length());
        }

        @Override
        public void start(int requestURI) {
            events.add("start " + requestURI);
        }

        @Override
        public void success(int requestURI, JSONObject json, AjaxStatus status) {
            // If this fails, the event below is never added, so ended stays false for this
            // request.
            assertTrue("delivered on the main thread", Looper.getMainLooper().isCurrentThread());
            events.add("success " + requestURI);
            this.json = json;
            this.status = status;
        }

        @Override
        public void dataSuccess(int requestURI, JSONObject data, AjaxStatus status) {
            events.add("dataSuccess " + requestURI);
        }

        @Override
        public void fail(int requestURI, JSONObject data, String desc) {
            events.add("fail " + requestURI);
            failData = data;
            failDesc = desc;
        }

        @Override
        public void end(int requestURI) {
            events.add("end " + requestURI);
        }
    }
}
