package com.cn.qt.aq.callback;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpCoreContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One HTTP request run on a background pool and answered on the main thread.
 * <p>
 * With form params the request is a UTF-8 form POST, otherwise a GET. A 2xx body becomes a
 * JSONObject, a String or a File (written to the target file), as the type asks. When no reply
 * arrives, the reply is not 2xx, or the body cannot be parsed, the result is null and the
 * AjaxStatus says why. The result goes to {@link #callback}, whose default passes it on to the
 * weak handler's method.
 *
 * @param <T> type of the result
 * @param <K> the concrete callback class, returned by the chainable setters
 */
@SuppressWarnings("deprecation")
public abstract class AbstractAjaxCallback<T, K> {

	private static final String TAG = "AjaxCallback";
	/**
	 * Milliseconds; 30 s for connecting and again for each wait on the socket.
	 */
	private static final int TIMEOUT = 30000;

	/**
	 * Read only when the pool is first built; later changes go through setNetworkLimit.
	 */
	private static int networkLimit = 4;
	private static ThreadPoolExecutor executor;

	private String url;
	private Class<T> type;
	private WeakReference<Object> handler;
	private String handlerMethod;
	/**
	 * Insertion order is kept, so cookies and headers go out in the order set; setting a name
	 * again replaces its value.
	 */
	private final Map<String, String> cookies = new LinkedHashMap<String, String>();
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private Map<String, ?> params;
	private File targetFile;

	@SuppressWarnings("unchecked")
	private K self() {
		// Unchecked: K must be the subclass itself, or the chained setters fail with
		// ClassCastException at the caller.
		return (K) this;
	}

	public K url(String url) {
		this.url = url;
		return self();
	}

	public K type(Class<T> type) {
		this.type = type;
		return self();
	}

	/**
	 * The result goes to handler.method(String url, T object, AjaxStatus status). The handler is
	 * held weakly: once it has been collected the result is dropped.
	 */
	public K weakHandler(Object handler, String method) {
		// Held weakly so a pending request does not keep an activity or view alive.
		this.handler = new WeakReference<Object>(handler);
		this.handlerMethod = method;
		return self();
	}

	public K cookie(String name, String value) {
		cookies.put(name, value);
		return self();
	}

	public K header(String name, String value) {
		headers.put(name, value);
		return self();
	}

	/** Form fields to POST; null makes the request a GET. Fields with a null value are left out. */
	public K params(Map<String, ?> params) {
		this.params = params;
		return self();
	}

	/** Where a File result is written. */
	public K targetFile(File targetFile) {
		this.targetFile = targetFile;
		return self();
	}

	/**
	 * Runs on the main thread with the result, or null if none could be had. Unless overridden it
	 * calls the weak handler's method, if one was set and is still reachable.
	 */
	public void callback(String url, T object, AjaxStatus status) {
		Object target = handler == null ? null : handler.get();
		if (target == null || handlerMethod == null) {
			return;
		}
		// Looked up on every callback.
		Method method = findHandlerMethod(target.getClass());
		if (method == null) {
			Log.w(TAG, target.getClass().getName() + " has no method " + handlerMethod
					+ "(String, " + (type == null ? "?" : type.getSimpleName()) + ", AjaxStatus)");
			return;
		}
		try {
			method.invoke(target, url, object, status);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			// The handler's own exception is rethrown as is; only checked ones are wrapped.
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new IllegalStateException(cause);
		}
	}

	private Method findHandlerMethod(Class<?> cls) {
		for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				Class<?>[] p = m.getParameterTypes();
				// Matching is by assignability, so wider parameter types such as Object also
				// match; with a null type any second parameter matches. Subclass methods are found
				// before superclass ones.
				if (m.getName().equals(handlerMethod) && p.length == 3
						&& p[0].isAssignableFrom(String.class)
						&& (type == null || p[1].isAssignableFrom(type))
						&& p[2].isAssignableFrom(AjaxStatus.class)) {
					// Lets private handler methods be called.
					m.setAccessible(true);
					return m;
				}
			}
		}
		return null;
	}

	/** Starts the request in the background; {@link #callback} follows on the main thread. */
	public void async() {
		// Captured at start so the callback reports the URL this request was begun with.
		final String requestUrl = url;
		execute(new Runnable() {
			@Override
			public void run() {
				final AjaxStatus status = new AjaxStatus();
				// Network and parse failures come back as null with status filled, not as
				// exceptions.
				final T result = fetch(status);
				post(new Runnable() {
					@Override
					public void run() {
						callback(requestUrl, result, status);
					}
				});
			}
		});
	}

	/** Runs the request on the calling thread and returns the result, or null; fills status. */
	T fetch(AjaxStatus status) {
		long start = System.currentTimeMillis();
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT);
		DefaultHttpClient client = new DefaultHttpClient(httpParams);
		// No retries, so a failed request is never sent again (a POST is not repeated).
		client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false));
		status.client(client);
		// Holds the requested URL even when no reply arrives.
		status.redirect(url);
		T result = null;
		try {
			HttpContext context = new BasicHttpContext();
			HttpResponse response = client.execute(buildRequest(), context);
			int code = response.getStatusLine().getStatusCode();
			status.code(code);
			status.message(response.getStatusLine().getReasonPhrase());
			// After execute the context holds the last request and host, i.e. after any redirects.
			status.redirect(finalUrl(context));
			HttpEntity entity = response.getEntity();
			// A non-2xx reply or empty body gives a null result, but code and message still come
			// from the reply.
			if (code >= 200 && code < 300 && entity != null) {
				result = transform(entity, status);
			}
			// Releases the connection; a null entity is a no-op.
			EntityUtils.consume(entity);
		} catch (IOException | RuntimeException e) {
			// Any failure, including one while writing a File result, replaces an earlier code
			// with NETWORK_ERROR.
			status.code(AjaxStatus.NETWORK_ERROR);
			status.message(e.toString());
			result = null;
		} finally {
			// Runs on every path; the client kept in status can no longer send.
			client.getConnectionManager().shutdown();
			status.done(start);
		}
		return result;
	}

	private HttpUriRequest buildRequest() throws IOException {
		HttpUriRequest request;
		if (params == null) {
			request = new HttpGet(url);
		} else {
			HttpPost post = new HttpPost(url);
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			for (Map.Entry<String, ?> e : params.entrySet()) {
				if (e.getValue() != null) {
					pairs.add(new BasicNameValuePair(e.getKey(), String.valueOf(e.getValue())));
				}
			}
			// An empty map still POSTs an empty form.
			post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			request = post;
		}
		if (!cookies.isEmpty()) {
			// All cookies go in one header, e.g. "a=1; b=2", with names and values unencoded.
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> e : cookies.entrySet()) {
				if (sb.length() > 0) {
					sb.append("; ");
				}
				sb.append(e.getKey()).append('=').append(e.getValue());
			}
			request.addHeader("Cookie", sb.toString());
		}
		for (Map.Entry<String, String> e : headers.entrySet()) {
			// addHeader, not set: a "Cookie" entry here adds a second Cookie header.
			request.addHeader(e.getKey(), e.getValue());
		}
		return request;
	}

	private String finalUrl(HttpContext context) {
		Object request = context.getAttribute(HttpCoreContext.HTTP_REQUEST);
		Object host = context.getAttribute(HttpCoreContext.HTTP_TARGET_HOST);
		if (!(request instanceof HttpUriRequest) || !(host instanceof HttpHost)) {
			return url;
		}
		URI uri = ((HttpUriRequest) request).getURI();
		return uri.isAbsolute() ? uri.toString() : ((HttpHost) host).toURI() + uri;
	}

	private T transform(HttpEntity entity, AjaxStatus status) throws IOException {
		// Types are compared by identity: only exactly File, String or JSONObject are supported.
		if (type == File.class) {
			File file = writeFile(entity);
			if (file == null) {
				status.code(AjaxStatus.TRANSFORM_ERROR);
				status.message("could not write " + targetFile);
			}
			return type.cast(file);
		}
		// The entity's declared charset wins; UTF-8 applies only when it declares none.
		String body = EntityUtils.toString(entity, "UTF-8");
		if (type == String.class) {
			return type.cast(body);
		}
		if (type == JSONObject.class) {
			try {
				return type.cast(new JSONObject(body));
			} catch (JSONException e) {
				status.code(AjaxStatus.TRANSFORM_ERROR);
				status.message("body is not a JSON object: " + e.getMessage());
				return null;
			}
		}
		status.code(AjaxStatus.TRANSFORM_ERROR);
		status.message("unsupported result type " + type);
		return null;
	}

	/** Writes the body beside the target, then renames it, so a half-written file never shows. */
	private File writeFile(HttpEntity entity) throws IOException {
		if (targetFile == null) {
			return null;
		}
		// Absolute first, so a bare file name still has a parent folder.
		File dir = targetFile.getAbsoluteFile().getParentFile();
		if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
			return null;
		}
		// Created in the target's folder so the rename stays on one file system.
		File tmp = File.createTempFile("ajax", ".tmp", dir);
		try {
			InputStream in = entity.getContent();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			// The old file is deleted first so the rename never has to replace an existing file.
			if (targetFile.exists() && !targetFile.delete()) {
				return null;
			}
			return tmp.renameTo(targetFile) ? targetFile : null;
		} finally {
			// After a successful rename tmp no longer exists; this only removes leftovers.
			tmp.delete();
		}
	}

	/** Runs a task on the network pool. */
	static synchronized void execute(Runnable task) {
		if (executor == null) {
			// Core equals max with an unbounded queue: extra tasks wait in the queue instead of
			// adding threads.
			executor = new ThreadPoolExecutor(networkLimit, networkLimit, 60, TimeUnit.SECONDS,
					new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
						@Override
						public Thread newThread(Runnable r) {
							Thread t = new Thread(r, "ajax");
							// Daemon threads do not keep the process alive.
							t.setDaemon(true);
							return t;
						}
					});
			// Together with the 60 s keep-alive this lets every thread end when the pool is idle.
			executor.allowCoreThreadTimeOut(true);
		}
		executor.execute(task);
	}

	/** Runs a task on the main thread. */
	static void post(Runnable task) {
		new Handler(Looper.getMainLooper()).post(task);
	}

	/** How many requests may run at once (at least 1). */
	public static synchronized void setNetworkLimit(int limit) {
		int n = Math.max(1, limit);
		networkLimit = n;
		if (executor != null) {
			// The maximum must never drop below the core size: when raising, set max first; when
			// lowering, core first. E.g. 4 to 8 sets max 8 then core 8.
			if (n > executor.getMaximumPoolSize()) {
				executor.setMaximumPoolSize(n);
				executor.setCorePoolSize(n);
			} else {
				executor.setCorePoolSize(n);
				executor.setMaximumPoolSize(n);
			}
		}
	}
}
