package com.cn.qt.aq.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.cn.qt.aq.util.AQUtility;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images from URLs into ImageViews, with an in-memory bitmap cache and an optional file
 * cache in {@link AQUtility#getCacheDir}.
 * <p>
 * The memory cache keeps small bitmaps (at most ICON_PIXELS pixels) apart from the others, each
 * in least-recently-used order. Bitmaps over the pixel limit are not kept in memory.
 */
public class BitmapAjaxCallback {

	/** Bitmaps of at most this many pixels count as icons. */
	private static final int ICON_PIXELS = 50 * 50;

	private static int iconCacheLimit = 20;
	private static int cacheLimit = 20;
	private static int pixelLimit = 400 * 400;
	private static long maxPixelLimit = 4000000L;

	/**
	 * Access order (true): a get moves the entry to the end, so iteration starts at the least
	 * recently used and trim removes from the front.
	 */
	private static final Map<String, Bitmap> icons = new LinkedHashMap<String, Bitmap>(16, 0.75f, true);
	private static final Map<String, Bitmap> bitmaps = new LinkedHashMap<String, Bitmap>(16, 0.75f, true);
	/**
	 * Sum of width * height over bitmaps only; icons are not counted.
	 */
	private static long cachedPixels;

	/** The image each view is waiting for (main thread only), so a late load for an old URL is dropped. */
	private static final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();

	/** How many icons the memory cache keeps. */
	public static synchronized void setIconCacheLimit(int limit) {
		iconCacheLimit = limit;
		trim();
	}

	/** How many bitmaps other than icons the memory cache keeps. */
	public static synchronized void setCacheLimit(int limit) {
		cacheLimit = limit;
		trim();
	}

	/** Bitmaps with more pixels than this are not kept in memory. */
	public static synchronized void setPixelLimit(int pixels) {
		// No trim: bitmaps already cached above a lowered limit stay.
		pixelLimit = pixels;
	}

	/** Total pixels the non-icon memory cache may hold. */
	public static synchronized void setMaxPixelLimit(int pixels) {
		maxPixelLimit = pixels;
		trim();
	}

	/** Empties the memory cache. */
	public static synchronized void clearCache() {
		icons.clear();
		bitmaps.clear();
		cachedPixels = 0;
	}

	private static synchronized Bitmap get(String key) {
		Bitmap bm = icons.get(key);
		return bm != null ? bm : bitmaps.get(key);
	}

	private static synchronized void put(String key, Bitmap bm) {
		// Long product so large dimensions cannot overflow int. 50x50 = 2500 still counts as an
		// icon.
		long px = (long) bm.getWidth() * bm.getHeight();
		if (px <= ICON_PIXELS) {
			icons.put(key, bm);
		} else if (px <= pixelLimit) {
			// Replacing a key subtracts the old bitmap so cachedPixels stays the true sum.
			Bitmap old = bitmaps.put(key, bm);
			if (old != null) {
				cachedPixels -= (long) old.getWidth() * old.getHeight();
			}
			cachedPixels += px;
		}
		trim();
	}

	/**
	 * Not synchronized itself; only called from synchronized methods, which hold the class lock.
	 */
	private static void trim() {
		Iterator<Bitmap> it = icons.values().iterator();
		// A limit of 0 or less empties the map.
		while (icons.size() > iconCacheLimit && it.hasNext()) {
			it.next();
			it.remove();
		}
		it = bitmaps.values().iterator();
		// Evicts oldest first; a bitmap bigger than maxPixelLimit is dropped right after put.
		while ((bitmaps.size() > cacheLimit || cachedPixels > maxPixelLimit) && it.hasNext()) {
			Bitmap old = it.next();
			cachedPixels -= (long) old.getWidth() * old.getHeight();
			it.remove();
		}
	}

	/**
	 * Shows the image at url in view (call on the main thread). A memory-cached copy shows at once;
	 * otherwise the fallback (or nothing, when it is 0) shows until the image has been fetched from
	 * the file cache or the network, and stays if that fails.
	 *
	 * @param targetWidth decode at about this width (a power-of-two reduction, never narrower); 0 keeps the full size
	 */
	public static void load(final ImageView view, String url, final boolean memCache, final boolean fileCache,
			final int targetWidth, int fallback) {
		// Width is part of the key, so one URL at two widths gives two entries, e.g. "url#200" and
		// "url#0".
		final String key = url + "#" + targetWidth;
		Bitmap cached = memCache ? get(key) : null;
		if (cached != null) {
			// Cancels any earlier load still in flight, so it cannot overwrite the cached image.
			pending.remove(view);
			view.setImageBitmap(cached);
			return;
		}
		if (fallback != 0) {
			view.setImageResource(fallback);
		} else {
			view.setImageDrawable(null);
		}
		// The last load for a view wins.
		pending.put(view, key);
		// Resolved on the main thread, before the background task.
		final File dir = AQUtility.getCacheDir(view.getContext());
		AbstractAjaxCallback.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bm = fetch(url, dir, fileCache, targetWidth);
				AbstractAjaxCallback.post(new Runnable() {
					@Override
					public void run() {
						// Cached even when the view has moved on to another URL.
						if (bm != null && memCache) {
							put(key, bm);
						}
						// Only the view's latest request is shown; a failed fetch leaves the
						// fallback.
						if (key.equals(pending.get(view))) {
							pending.remove(view);
							if (bm != null) {
								view.setImageBitmap(bm);
							}
						}
					}
				});
			}
		});
	}

	private static Bitmap fetch(String url, File dir, boolean fileCache, int targetWidth) {
		File file = null;
		try {
			// The cache file name ignores width, so all widths share one file; without file cache
			// a temp file is used and deleted in finally.
			file = fileCache ? new File(dir, fileName(url)) : File.createTempFile("img", ".tmp", dir);
			if (fileCache && file.exists()) {
				Bitmap bm = decode(file, targetWidth);
				// An undecodable cached file falls through and is downloaded again over it.
				if (bm != null) {
					return bm;
				}
			}
			AjaxCallback<File> cb = new AjaxCallback<File>();
			cb.url(url).type(File.class).targetFile(file);
			// The status is dropped; a non-2xx reply or failed write gives null here.
			if (cb.fetch(new AjaxStatus()) == null) {
				return null;
			}
			Bitmap bm = decode(file, targetWidth);
			if (bm == null) {
				// Removed so an undecodable download is not served from the file cache later.
				file.delete();
			}
			return bm;
		} catch (IOException e) {
			return null;
		} finally {
			if (!fileCache && file != null) {
				file.delete();
			}
		}
	}

	private static Bitmap decode(File file, int targetWidth) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (targetWidth > 0) {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), bounds);
			int sample = 1;
			// Doubles while half the width is still at least the target: 1000 wide, target 200
			// gives 2 (500), 4 (250), stops at 8 (125), so sample 4 decodes about 250 wide. If the
			// bounds cannot be read the sample stays 1.
			while (bounds.outWidth / (sample * 2) >= targetWidth) {
				sample *= 2;
			}
			options.inSampleSize = sample;
		}
		return BitmapFactory.decodeFile(file.getPath(), options);
	}

	private static String fileName(String url) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(url.getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Two hex digits per byte: 40 characters for SHA-1.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return Integer.toHexString(url.hashCode());
		}
	}
}
