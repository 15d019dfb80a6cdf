/*
 * Toast helpers for plain, centered and custom-layout messages. showShortMsg and
 * showShortCenterMsg share one static Toast, so repeated calls replace the text of that same toast
 * instead of queuing new ones. The shared toast is built with whichever context reaches it first,
 * and the center gravity set by showShortCenterMsg stays on it for later showShortMsg calls.
 */
package com.cn.qt.common.util.tool;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public class ToastTool {

	/**
	 * Created lazily by the first short-message call and never cleared here, so it keeps the
	 * context it was made with.
	 */
	static Toast toast;

	/**
	 * 自定义Toast
	 *
	 * @param msg
	 */
	public static void getNewToast(Context ctx, String msg, int toast_layout_id, int root_layout_id, int text_layout_id) {
		// ctx must be an Activity because the root view is looked up through it; the local toast
		// below shadows the static field, so each call shows a fresh toast.
		LayoutInflater inflater = LayoutInflater.from(ctx);
		View view = inflater.inflate(toast_layout_id,
				(ViewGroup) ((Activity) ctx).findViewById(root_layout_id));// toast_layout_id是引用你定义好的toast布局，
		// root_layout_id是布局文件中最上层的布局
		// 设置吐司内容
		TextView textView = (TextView) view.findViewById(text_layout_id);// text_layout_id是toast布局文件中textview的id
		textView.setText(msg);
		// 控制toast的显示时间和位置以及大小
		Toast toast = new Toast(ctx);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(view);
		// Centers the toast, then shifts it 80 pixels right and 250 pixels down.
		toast.setGravity(Gravity.CENTER, 80, 250);
		toast.show();
	}

	public static void showLongMsg(Context context, String msg) {
		showMsg(context, msg, Toast.LENGTH_LONG);
	}

	public static void showMsg(Context context, String msg, int time) {
		Toast.makeText(context, msg, time).show();
	}

	public static void showShortMsg(Context context, String msg) {
		// Only the first call's context is used to build the toast; later calls just change its
		// text.
		if (toast == null) {
			toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		}
		toast.setText(msg);
		toast.show();
	}

	public static void showShortCenterMsg(Context context, String msg) {
		if (toast == null) {
			toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		}
		toast.setText(msg);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 用自定义布局居中显示Toast
	 *
	 * @param context
	 * @param resourceId
	 * @param layoutResourceId
	 * @param msg
	 */
	public static void showViewMsg(Context context, int resourceId, int layoutResourceId, String msg) {
		// Inflated with no parent, so the root's layout params are dropped; layoutResourceId must
		// name a TextView inside the inflated layout.
		View view = View.inflate(context, resourceId, null);
		Toast toast = new Toast(context);
		toast.setView(view);
		TextView tvText = (TextView) view.findViewById(layoutResourceId);
		toast.setGravity(Gravity.CENTER, 0, 0);
		tvText.setText(msg);
		toast.show();
	}

}
