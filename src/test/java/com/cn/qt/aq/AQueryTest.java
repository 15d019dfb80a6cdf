package com.cn.qt.aq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.cn.ralronor.yzxds.ServerTest.waitFor;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cn.qt.aq.callback.AjaxCallback;
import com.cn.qt.aq.callback.AjaxStatus;
import com.cn.qt.common.util.http.IDataCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The aq layer against a loopback server: downloads, the weak handler, and image loads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AQueryTest {

    private MockWebServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void downloadWritesTheTargetOrGivesNull() throws Exception {
        server.enqueue(new MockResponse().setBody("<p>图文</p>"));
        server.enqueue(new MockResponse().setResponseCode(404).setBody("missing"));
        File target = new File(app.getCacheDir(), "img/a.html");
        File[] got = new File[2];
        AjaxStatus[] status = new AjaxStatus[2];
        AQuery aq = new AQuery(app);

        for (int i = 0; i < 2; i++) {
            final int n = i;
            aq.download(server.url("/f" + i).toString(), target, new AjaxCallback<File>() {
                @Override
                public void callback(String url, File file, AjaxStatus s) {
                    got[n] = file;
                    status[n] = s;
                }
            });
            waitFor("the callback", () -> status[n] != null);
        }

        assertEquals(target, got[0]);
        assertEquals("<p>图文</p>", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
        assertNull(got[1]);
        assertEquals(404, status[1].getCode());
    }

    @Test
    public void weakHandlerGetsTheJsonAndCookiesAndHeadersAreSent() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":1}"));
        Receiver handler = new Receiver();
        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
        cb.weakHandler(handler, "cookieCb").cookie("JSESSIONID", "abc").cookie("t", "1").header("X-Client", "qt");
        String url = server.url("/apim/login").toString();

        new AQuery(app).ajax(url, Collections.singletonMap("mobile", "138"), JSONObject.class, cb);
        waitFor("the callback", () -> handler.status != null);

        assertEquals(url, handler.url);
        assertEquals(1, handler.json.getInt("code"));
        assertEquals(200, handler.status.getCode());
        RecordedRequest request = server.takeRequest();
        assertEquals("JSESSIONID=abc; t=1", request.getHeader("Cookie"));
        assertEquals("qt", request.getHeader("X-Client"));
        assertEquals("mobile=138", request.getBody().readUtf8());
    }

    @Test
    public void imageShowsTheFetchedBitmapOrKeepsTheFallback() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        // one request at a time, so the failed load has been answered before the good one
        AjaxCallback.setNetworkLimit(1);
        ImageView broken = new ImageView(app);
        ImageView good = new ImageView(app);
        good.setId(1);
        FrameLayout root = new FrameLayout(app);
        root.addView(good);
        AQuery aq = new AQuery(root);

        new AQuery(broken).image(server.url("/broken.png").toString(), false, false, 0, android.R.drawable.ic_delete);
        Drawable fallback = broken.getDrawable();
        assertTrue(fallback != null);
        aq.id(1).image(server.url("/good.png").toString(), true, false, 0, android.R.drawable.ic_delete);
        Drawable placeholder = good.getDrawable();
        waitFor("the callback", () -> good.getDrawable() != placeholder);

        assertTrue(good.getDrawable() instanceof BitmapDrawable);
        assertNotSame(placeholder, good.getDrawable());
        assertSame(fallback, broken.getDrawable());
        assertEquals(2, server.getRequestCount());
    }

    public static class Receiver implements IDataCallback {
        String url;
        JSONObject json;
        AjaxStatus status;

        @Override
        public void cookieCb(String url, JSONObject object, AjaxStatus status) {
            this.url = url;
            this.json = object;
            this.status = status;
        }
    }
}
