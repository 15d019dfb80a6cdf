package com.cn.ralronor.yzxds.url.tool;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OkHttp 请求工具（表单 POST 与多文件上传）
 * <p>
 * Contract of every request:
 * <ul>
 * <li>{@code state(id, true)} on the calling thread before the request is queued;</li>
 * <li>then, on an OkHttp thread, either {@code success(id, call, response, json)} with the parsed
 * body, or {@code fail(id, call, e)} when nothing answers, the HTTP status is not 2xx or the body
 * is not a JSON object;</li>
 * <li>finally {@code state(id, false)} on that same OkHttp thread.</li>
 * </ul>
 * Callers move UI work to the main thread themselves. The response body is already read when
 * {@code success} runs, so only its status and headers are of use there.
 */
public class HttpTool {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    /**
     * Created lazily; both getInstance methods lock on the class, so two threads never build two
     * clients.
     */
    private static HttpTool instance;

    private final OkHttpClient client;

    private HttpTool() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    /** The one instance serves the whole process; the context is not needed. */
    public static synchronized HttpTool getInstance(Context context) {
        return getInstance();
    }

    /**
     * Also usable before {@link #getInstance(Context)} has run (MyApplication.initSocket).
     */
    public static synchronized HttpTool getInstance() {
        if (instance == null) {
            instance = new HttpTool();
        }
        return instance;
    }

    /**
     * The shared client; the websocket (IMTool) connects through it too.
     */
    public OkHttpClient getOkHttpClient() {
        return client;
    }

    /**
     * 表单 POST（application/x-www-form-urlencoded, UTF-8）
     * <p>
     * Entries with a null key or value are left out.
     */
    public void HttpLoad(int id, String url, Map<String, String> params, ResultListener listener) {
        // Names and values are percent-encoded as UTF-8, so Chinese text reaches the server
        // intact.
        FormBody.Builder form = new FormBody.Builder(UTF_8);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    form.add(e.getKey(), e.getValue());
                }
            }
        }
        post(id, url, form.build(), listener);
    }

    /**
     * 多文件上传（multipart/form-data）
     * <p>
     * Every param becomes a text part; every file a file part named by its map key, with the
     * file's own name and a content type guessed from that name. Null entries are left out.
     */
    public void HttpUpLoadMultiFiles(int id, String url, Map<String, String> params,
                                     Map<String, File> files, ResultListener listener) {
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Only parts actually added are counted, so a map holding nothing but null entries counts
        // as empty.
        int parts = 0;
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    multipart.addFormDataPart(e.getKey(), e.getValue());
                    parts++;
                }
            }
        }
        if (files != null) {
            for (Map.Entry<String, File> e : files.entrySet()) {
                File file = e.getValue();
                if (e.getKey() != null && file != null) {
                    multipart.addFormDataPart(e.getKey(), file.getName(),
                            RequestBody.create(guessType(file.getName()), file));
                    parts++;
                }
            }
        }
        RequestBody body;
        if (parts == 0) {
            // MultipartBody refuses to build without parts; an empty form is sent instead.
            body = new FormBody.Builder(UTF_8).build();
        } else {
            body = multipart.build();
        }
        post(id, url, body, listener);
    }

    private static MediaType guessType(String fileName) {
        String type = null;
        try {
            type = URLConnection.guessContentTypeFromName(fileName);
        } catch (RuntimeException ignored) {
            // A name the guesser cannot handle falls back to octet-stream.
        }
        // MediaType.parse gives null for a malformed type string; both that and an unknown
        // extension end as octet-stream.
        MediaType mediaType = type == null ? null : MediaType.parse(type);
        return mediaType == null ? OCTET_STREAM : mediaType;
    }

    private void post(final int id, String url, RequestBody body, final ResultListener listener) {
        if (listener != null) {
            // state(true) comes before the request is built, so even a malformed url gets its
            // matching state(false) below.
            listener.state(id, true);
        }
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for a url it cannot parse, such
            // as one without http or https.
            request = new Request.Builder().url(url).post(body).build();
        } catch (IllegalArgumentException e) {
            // A malformed url never reaches OkHttp; it is reported like a network failure.
            if (listener != null) {
                listener.fail(id, null, e);
                listener.state(id, false);
            }
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener == null) {
                    return;
                }
                // The finally keeps state(false) coming even when fail throws, so a loading
                // indicator driven by state is always closed.
                try {
                    listener.fail(id, call, e);
                } finally {
                    listener.state(id, false);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                JSONObject json = null;
                Exception error = null;
                try {
                    ResponseBody responseBody = response.body();
                    // The body is read before the status is looked at. On a non-2xx answer its
                    // text is read but discarded.
                    String text = responseBody == null ? "" : responseBody.string();
                    // A non-2xx status is a failure even when the body holds valid JSON.
                    if (!response.isSuccessful()) {
                        error = new IOException("HTTP " + response.code() + " " + response.message());
                    } else {
                        // An empty body or a JSON array throws JSONException here, so it is
                        // reported through fail.
                        json = new JSONObject(text);
                    }
                } catch (IOException e) {
                    error = e;
                } catch (JSONException e) {
                    error = e;
                } finally {
                    // Closing in finally frees the connection on every path, including a read that
                    // failed halfway.
                    response.close();
                }
                // Without a listener the response is still read and closed; only the callbacks are
                // skipped.
                if (listener == null) {
                    return;
                }
                try {
                    if (json != null) {
                        listener.success(id, call, response, json);
                    } else {
                        listener.fail(id, call, error);
                    }
                } finally {
                    listener.state(id, false);
                }
            }
        });
    }
}
