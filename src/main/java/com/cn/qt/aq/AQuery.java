package com.cn.qt.aq;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cn.qt.aq.callback.AjaxCallback;
import com.cn.qt.aq.callback.BitmapAjaxCallback;

import java.io.File;
import java.util.Map;

/**
 * Chaining helper over one root (an activity or a view): {@link #id} picks a view under the root,
 * and the calls after it act on that view. When no view was found the calls do nothing and the
 * getters return null (false for isChecked). It also starts ajax requests and image loads.
 */
public class AQuery {

	private final Activity act;
	private final View root;
	private View view;

	/** The views of context when it is an Activity; any other context has none (for ajax only). */
	public AQuery(Context context) {
		// Any other context leaves both act and root null, so id() always yields a null view and
		// only the ajax and download calls do anything.
		this.act = context instanceof Activity ? (Activity) context : null;
		this.root = null;
	}

	public AQuery(Activity act) {
		this(act, null);
	}

	/** The views of root; the current view starts as root itself. */
	public AQuery(View root) {
		this.act = null;
		this.root = root;
		// Calls made before id() act on the root view itself.
		this.view = root;
	}

	/** The views of root inside act; with a null root, the views of act. */
	public AQuery(Activity act, View root) {
		this.act = act;
		this.root = root;
		this.view = root;
	}

	/** Makes the view with this id under the root the current view (null when there is none). */
	public AQuery id(int id) {
		// Root is searched before act, so with both set only views under root can be found.
		if (root != null) {
			view = root.findViewById(id);
		} else if (act != null) {
			view = act.findViewById(id);
		} else {
			view = null;
		}
		return this;
	}

	public View getView() {
		return view;
	}

	public ImageView getImageView() {
		// The typed getters cast without checking: null stays null, but a view of another type
		// throws ClassCastException.
		return (ImageView) view;
	}

	public TextView getTextView() {
		return (TextView) view;
	}

	public Button getButton() {
		return (Button) view;
	}

	public SeekBar getSeekBar() {
		return (SeekBar) view;
	}

	/** The text of a TextView, else null. */
	public CharSequence getText() {
		return view instanceof TextView ? ((TextView) view).getText() : null;
	}

	public AQuery text(CharSequence text) {
		if (view instanceof TextView) {
			((TextView) view).setText(text);
		}
		return this;
	}

	public AQuery textColor(int color) {
		if (view instanceof TextView) {
			((TextView) view).setTextColor(color);
		}
		return this;
	}

	public AQuery clicked(View.OnClickListener listener) {
		if (view != null) {
			view.setOnClickListener(listener);
		}
		return this;
	}

	public AQuery gone() {
		return visibility(View.GONE);
	}

	public AQuery visible() {
		return visibility(View.VISIBLE);
	}

	public AQuery invisible() {
		return visibility(View.INVISIBLE);
	}

	private AQuery visibility(int visibility) {
		// An unchanged visibility is not set again, so repeated calls leave the view untouched.
		if (view != null && view.getVisibility() != visibility) {
			view.setVisibility(visibility);
		}
		return this;
	}

	public AQuery enabled(boolean enabled) {
		if (view != null) {
			view.setEnabled(enabled);
		}
		return this;
	}

	/** Background drawable resource; 0 removes the background. */
	public AQuery background(int resId) {
		if (view != null) {
			view.setBackgroundResource(resId);
		}
		return this;
	}

	public AQuery backgroundColor(int color) {
		if (view != null) {
			view.setBackgroundColor(color);
		}
		return this;
	}

	/** Image drawable resource of an ImageView; 0 clears it. */
	public AQuery image(int resId) {
		if (view instanceof ImageView) {
			// 0 is handled apart: it clears the image instead of being looked up as a resource.
			if (resId == 0) {
				((ImageView) view).setImageDrawable(null);
			} else {
				((ImageView) view).setImageResource(resId);
			}
		}
		return this;
	}

	public AQuery image(Bitmap bm) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bm);
		}
		return this;
	}

	/**
	 * Loads the image at url into the current ImageView in the background; fallbackRes shows until
	 * it arrives and stays if the load fails. See {@link BitmapAjaxCallback#load}.
	 */
	public AQuery image(String url, boolean memCache, boolean fileCache, int targetWidth, int fallbackRes) {
		if (view instanceof ImageView) {
			BitmapAjaxCallback.load((ImageView) view, url, memCache, fileCache, targetWidth, fallbackRes);
		}
		return this;
	}

	public AQuery checked(boolean checked) {
		if (view instanceof CompoundButton) {
			((CompoundButton) view).setChecked(checked);
		}
		return this;
	}

	public boolean isChecked() {
		return view instanceof CompoundButton && ((CompoundButton) view).isChecked();
	}

	/** POSTs params as a UTF-8 form (a GET when params is null); the result goes to cb on the main thread. */
	public <T> AQuery ajax(String url, Map<String, ?> params, Class<T> type, AjaxCallback<T> cb) {
		// This writes url, type and params into cb, so cb carries this request's settings.
		cb.url(url).type(type).params(params).async();
		return this;
	}

	/** GETs url; the result goes to cb on the main thread. */
	public <T> AQuery ajax(String url, Class<T> type, AjaxCallback<T> cb) {
		return ajax(url, null, type, cb);
	}

	/** GETs url into target; cb gets the file, or null when the download failed. */
	public AQuery download(String url, File target, AjaxCallback<File> cb) {
		// The File type makes the body go to target; a null target gives a null result.
		cb.url(url).type(File.class).targetFile(target).async();
		return this;
	}
}
