package com.cn.qt.aq.callback;

import java.util.Date;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * What happened to one request: the HTTP code (or a negative code when no usable reply came), a
 * message, the final URL, timing and the client that ran it.
 */
public class AjaxStatus {

	/** Source of every result: fetched over the network. */
	static final int NETWORK = 1;

	/** Code when no HTTP reply arrived (connection refused, dropped, timed out). */
	static final int NETWORK_ERROR = -1;

	/** Code when a 2xx reply arrived but its body could not be turned into the requested type. */
	static final int TRANSFORM_ERROR = -2;

	/**
	 * Nothing changes it.
	 */
	private int source = NETWORK;
	/**
	 * 0 until fetch sets it.
	 */
	private int code;
	private long duration;
	/**
	 * Creation time until done() replaces it.
	 */
	private Date time = new Date();
	private String message;
	private String redirect;
	private DefaultHttpClient client;

	AjaxStatus() {
	}

	public int getSource() {
		return source;
	}

	/**
	 * The HTTP status code, NETWORK_ERROR (-1) when no reply arrived, or TRANSFORM_ERROR (-2) when
	 * a 2xx body could not be parsed.
	 */
	public int getCode() {
		return code;
	}

	/** Milliseconds from the start of the request until the result was ready. */
	public long getDuration() {
		return duration;
	}

	/** When the result was ready. */
	public Date getTime() {
		return time;
	}

	/** "OK" for a usable reply, otherwise what went wrong. */
	public String getMessage() {
		return message;
	}

	/** The URL the reply finally came from, after any redirect the client followed. */
	public String getRedirect() {
		return redirect;
	}

	/** The client that ran the request; it is shut down once the reply has been read. */
	public DefaultHttpClient getClient() {
		return client;
	}

	void code(int code) {
		this.code = code;
	}

	void message(String message) {
		this.message = message;
	}

	void redirect(String redirect) {
		this.redirect = redirect;
	}

	/**
	 * Stored before the request runs and kept after the client is shut down.
	 */
	void client(DefaultHttpClient client) {
		this.client = client;
	}

	void done(long start) {
		time = new Date();
		// E.g. started at 1000 and done at 1350 gives 350 ms.
		duration = time.getTime() - start;
	}
}
