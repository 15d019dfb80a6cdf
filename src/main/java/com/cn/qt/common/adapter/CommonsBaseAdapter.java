/*
 * Backs a list view with JSON objects, one row layout per item, leaving row binding to subclasses
 * through creatView. getView reuses a recycled row when given one, otherwise inflates the
 * template, then passes it to creatView. Helpers load a remote image only when a URL is present,
 * and start activities from the stored context with a slide-in-from-right transition; they cast
 * the context to Activity, so it must be one.
 */
package com.cn.qt.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cn.qt.R;
import com.cn.qt.aq.AQuery;
import com.cn.qt.common.util.http.QtHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class CommonsBaseAdapter extends BaseAdapter {

	protected LayoutInflater mInflater;
	protected Context context;
	protected int itemTemplateId;
	protected QtHttpClient qtHttpClient;
	protected List<JSONObject> listObject = new ArrayList<JSONObject>();

	public CommonsBaseAdapter(Context context, List<JSONObject> obj, int itemTemplateId) {
		this.itemTemplateId = itemTemplateId;
		this.context = context;
		// The caller's list is held, not copied, so later changes to it change getCount and
		// getItem.
		this.listObject = obj;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listObject.size();
	}

	@Override
	public Object getItem(int position) {
		return this.listObject.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rebuilt on every call and kept in the field so creatView can use it.
		qtHttpClient = new QtHttpClient(context);
		
		if (convertView == null) {
			convertView = mInflater.inflate(itemTemplateId, null);
		}
		return creatView(position, convertView, parent);
	}

	protected abstract View creatView(int position, View convertView, ViewGroup parent);
	
	public void loadImg(AQuery aq, int viewId, String defaultUrl, int defaultImg) {
		// With a null or empty URL the view is left alone, so a reused row keeps the image it
		// showed before.
		if(defaultUrl != null && !defaultUrl.isEmpty()) {
			aq.id(viewId).image(defaultUrl, true, true, 399, defaultImg);
		}
	}

	protected void BaseStartActivity(Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(context, cls);
		context.startActivity(intent);
		Activity act = (Activity) context;
		LeftToRight(act);
	}
	
	protected void BaseStartActivity(Class<?> cls, Bundle value) {
		Intent intent = new Intent();
		intent.setClass(context, cls);
		intent.putExtras(value);
		context.startActivity(intent);
		Activity act = (Activity) context;
		LeftToRight(act);
	}
	
	protected void BaseStartActivity(Class<?> cls, Bundle value, int code) {
		Intent intent = new Intent();
		intent.setClass(context, cls);
		intent.putExtras(value);
		Activity act = (Activity) context;
		// The result of the started screen comes back to this activity's onActivityResult with
		// code as its request code.
		act.startActivityForResult(intent, code);
		LeftToRight(act);
	}
	
	public void LeftToRight(Activity act) {
		Anima(act, R.anim.in_from_right, R.anim.out_from_left);
	}

	public void RightToLeft(Activity act) {
		Anima(act, R.anim.in_from_left, R.anim.out_from_right);
	}

	private void Anima(Activity act, int into, int out) {
		act.overridePendingTransition(into, out);
	}
}
