/*
 * Sends real requests through the HttpTool singleton to a MockWebServer that is started fresh
 * before each test and shut down after it. Each test enqueues a canned answer (or shuts the server
 * to force an error), calls HttpTool with a type code, and blocks in Recorder.await until
 * state(false) arrives. It then compares the recorded callback sequence and inspects the request
 * the server received. The type code comes back in every callback, so the event strings show which
 * request they belong to.
 */
package com.cn.ralronor.yzxds.url.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * HttpTool against a loopback server: form and multipart requests reach the server as sent, and
 * the ResultListener sees state(true), then success or fail on an OkHttp thread, then
 * state(false).
 */
public class HttpToolTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MockWebServer server;

    @Before
    public void setUp() throws IOException {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    @Test
    public void formPostReachesSuccessWithTheParsedJson() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":1,\"desc\":\"ok\",\"data\":{\"name\":\"大师\"}}"));
        // LinkedHashMap keeps insertion order, which the body assert depends on. The null-valued
        // param is left out of the body entirely.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("sessionId", "s-1");
        params.put("name", "张 三&");
        params.put("skipped", null);

        Recorder r = new Recorder();
        HttpTool.getInstance().HttpLoad(5, server.url("/apim/account/code").toString(), params, r);
        r.await();

        assertEquals(List.of("state 5 true", "success 5", "state 5 false"), r.events);
        assertEquals("大师", r.json.getJSONObject("data").getString("name"));
        assertEquals(200, r.response.code());
        // The callbacks run on OkHttp's thread, not on the thread that made the call.
        assertNotSame(Thread.currentThread(), r.callbackThread);

        // takeRequest blocks until the server has recorded the request.
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/apim/account/code", request.getPath());
        assertTrue(request.getHeader("Content-Type").startsWith("application/x-www-form-urlencoded"));
        // Values are UTF-8 percent-encoded, with a space as %20 and & as %26.
        assertEquals("sessionId=s-1&name=%E5%BC%A0%20%E4%B8%89%26", request.getBody().readUtf8());
    }

    @Test
    public void multipartCarriesTheParamsAndTheFiles() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":1}"));
        // The .jpg name is what the body assert checks for, together with an image/jpeg part type.
        File head = tmp.newFile("cut_yds1.jpg");
        Files.write(head.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        File voice = tmp.newFile("voice.amr");
        Files.write(voice.toPath(), "AMR-bytes".getBytes(StandardCharsets.UTF_8));
        Map<String, String> params = new LinkedHashMap<>();
        params.put("sessionId", "s-2");
        params.put("content", "回复");
        Map<String, File> files = new LinkedHashMap<>();
        files.put("head", head);
        files.put("replyVoice", voice);

        Recorder r = new Recorder();
        HttpTool.getInstance().HttpUpLoadMultiFiles(9, server.url("/apim/user/updateHead").toString(), params, files, r);
        r.await();

        assertEquals(List.of("state 9 true", "success 9", "state 9 false"), r.events);
        assertEquals(1, r.json.getInt("code"));

        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        String contentType = request.getHeader("Content-Type");
        assertTrue(contentType, contentType.startsWith("multipart/form-data; boundary="));
        String body = request.getBody().readString(StandardCharsets.UTF_8);
        // "s-2" is 3 bytes, so its part carries Content-Length: 3.
        assertTrue(body, body.contains("Content-Disposition: form-data; name=\"sessionId\"\r\nContent-Length: 3\r\n\r\ns-2\r\n"));
        assertTrue(body, body.contains("Content-Disposition: form-data; name=\"content\""));
        assertTrue(body, body.contains("\r\n\r\n回复\r\n"));
        assertTrue(body, body.contains("Content-Disposition: form-data; name=\"head\"; filename=\"cut_yds1.jpg\"\r\nContent-Type: image/jpeg"));
        assertTrue(body, body.contains("Content-Disposition: form-data; name=\"replyVoice\"; filename=\"voice.amr\""));
        assertTrue(body, body.contains("\r\n\r\nAMR-bytes\r\n"));
    }

    @Test
    public void nothingAnsweringReachesFail() throws Exception {
        String url = server.url("/apim/account/code").toString();
        // With the server shut down the connection fails, so fail gets an IOException and the
        // Call; state(false) still follows.
        server.shutdown();

        Recorder r = new Recorder();
        HttpTool.getInstance().HttpLoad(3, url, Collections.singletonMap("mobile", "13800138000"), r);
        r.await();

        assertEquals(List.of("state 3 true", "fail 3", "state 3 false"), r.events);
        assertTrue(r.error instanceof IOException);
        assertNotNull(r.call);
    }

    /**
     * The events list is synchronized because callbacks arrive on an OkHttp thread; the fields are
     * volatile because the test thread reads them after await.
     */
    private static final class Recorder implements ResultListener {
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch ended = new CountDownLatch(1);
        volatile JSONObject json;
        volatile Response response;
        volatile Exception error;
        volatile Call call;
        volatile Thread callbackThread;

        @Override
        public void success(int type, Call call, Response response, JSONObject jsonObject) {
            events.add("success " + type);
            this.call = call;
            this.response = response;
            this.json = jsonObject;
            callbackThread = Thread.currentThread();
        }

        @Override
        public void fail(int type, Call call, Exception e) {
            events.add("fail " + type);
            this.call = call;
            this.error = e;
            callbackThread = Thread.currentThread();
        }

        /**
         * Only state(false) counts the latch down, since it is the last callback of a request.
         */
        @Override
        public void state(int type, boolean state) {
            events.add("state " + type + " " + state);
            if (!state) {
                ended.countDown();
            }
        }

        /**
         * Fails the test and prints the events seen so far if no end state arrives within 10
         * seconds.
         */
        void await() throws InterruptedException {
            assertTrue("no end state within 10 s: " + events, ended.await(10, TimeUnit.SECONDS));
        }
    }
}
