package com.cn.qt.aq.util;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The file cache folder of the aq layer and its trimming.
 */
public class AQUtility {

	private static File cacheDir;

	/** Uses dir as the file cache; when it cannot be created the app's own cache folder is used. */
	public static void setCacheDir(File dir) {
		// Not checked here; getCacheDir checks it on each call.
		cacheDir = dir;
	}

	/** The file cache folder, created if needed: the one set, else "aq" in the app's cache folder. */
	public static File getCacheDir(Context context) {
		File dir = cacheDir;
		// Each call falls back when the folder set cannot be made.
		if (dir != null && (dir.isDirectory() || dir.mkdirs())) {
			return dir;
		}
		dir = new File(context.getCacheDir(), "aq");
		// The result is ignored; the folder is returned even if it could not be created.
		dir.mkdirs();
		return dir;
	}

	/**
	 * When the files under dir (sub-folders included) total more than triggerSize bytes, deletes
	 * the least recently modified ones until at most targetSize bytes are left. Files still being
	 * downloaded (".tmp") are left alone.
	 */
	public static void cleanCache(File dir, long triggerSize, long targetSize) {
		List<File> files = new ArrayList<File>();
		collect(dir, files);
		long total = 0;
		for (File f : files) {
			total += f.length();
		}
		// E.g. trigger 10 MB, target 5 MB: at 12 MB the oldest files go until at most 5 MB remain;
		// at 9 MB nothing goes.
		if (total <= triggerSize) {
			return;
		}
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// Compared by sign; casting the long difference to int could overflow.
				long d = a.lastModified() - b.lastModified();
				return d < 0 ? -1 : (d > 0 ? 1 : 0);
			}
		});
		for (File f : files) {
			if (total <= targetSize) {
				break;
			}
			long len = f.length();
			// A file that cannot be deleted is not subtracted; the loop moves on to the next.
			if (f.delete()) {
				total -= len;
			}
		}
	}

	/** {@link #cleanCache} on the cache folder, on a background thread. */
	public static void cleanCacheAsync(Context context, final long triggerSize, final long targetSize) {
		final File dir = getCacheDir(context);
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				cleanCache(dir, triggerSize, targetSize);
			}
		}, "aq-clean");
		t.setDaemon(true);
		t.start();
	}

	private static void collect(File dir, List<File> out) {
		// listFiles gives null for a missing folder or a plain file.
		File[] children = dir == null ? null : dir.listFiles();
		if (children == null) {
			return;
		}
		for (File f : children) {
			if (f.isDirectory()) {
				collect(f, out);
			} else if (!f.getName().endsWith(".tmp")) {
				out.add(f);
			}
		}
	}
}
