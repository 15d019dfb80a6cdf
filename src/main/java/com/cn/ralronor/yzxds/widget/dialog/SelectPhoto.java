/*
 * Shows a full-window popup with two choice buttons and a cancel button, and passes the tapped
 * choice back through ResultListener. The popup and its views are built on the first show call and
 * reused after that. Each later call rebinds the click listeners and toggles the popup: it closes
 * it if visible, or slides the panel in from the bottom otherwise. Every button, and the area
 * around the panel, closes the popup when tapped.
 */
package com.cn.ralronor.yzxds.widget.dialog;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cn.qt.aq.AQuery;
import com.cn.ralronor.yzxds.R;

public class SelectPhoto {

    /**
     * Area around the panel inside the full-window popup; tapping it closes the popup just like
     * cancel.
     */
    private View otherView;
    private Button cancel, btnCamera, btnPhoto;
    private AQuery aq;
    private PopupWindow popPhoto;
    private LinearLayout popLLC;
    private ResultListener listener;

    public void show(Activity act) {
        // Set up once: the views are looked up on the first call, so later calls reuse the same
        // popup and button instances.
        if (popPhoto == null) {
            LayoutInflater lf = LayoutInflater.from(act);
            View view = lf.inflate(R.layout.p_selector, null);
            aq = new AQuery(view);
            // The popup covers the whole window; the final true makes it focusable.
            popPhoto = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            // A background drawable is set together with outside-touchable so touches outside the
            // popup content can close it.
            popPhoto.setBackgroundDrawable(new BitmapDrawable());
            popPhoto.setOutsideTouchable(true);
            btnCamera = (Button) aq.id(R.id.btnCamera).getView();
            btnPhoto = (Button) aq.id(R.id.btnPhoto).getView();
            cancel = (Button) aq.id(R.id.cancel).getView();
            popLLC = (LinearLayout) aq.id(R.id.popLL).getView();
            otherView = aq.id(R.id.other).getView();
        }

        // Runs on every show; each setOnClickListener replaces the one bound before, so repeated
        // calls leave one listener per button.
        setPopListener();

        // A second call while the popup is visible closes it instead of showing it again.
        if (popPhoto.isShowing()) {
            popPhoto.dismiss();
        } else {
            // Only the inner panel is animated, so the full-window backdrop appears at once while
            // the panel slides up from the bottom.
            popLLC.startAnimation(AnimationUtils.loadAnimation(act,
                    R.anim.in_from_bottom));
            View rootview = act.getWindow().getDecorView();

            popPhoto.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
        }
    }

    private void setPopListener() {
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popPhoto != null) {
                    popPhoto.dismiss();
                }
            }
        });

        otherView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popPhoto != null) {
                    popPhoto.dismiss();
                }
            }
        });

        // Both choice buttons send the same callback, so the receiver must tell them apart by the
        // id of the passed view.
        btnCamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The popup is closed before the callback, so the listener runs with it already
                // gone.
                if (popPhoto != null) {
                    popPhoto.dismiss();
                }
                if (listener != null) {
                    listener.onResultListener(view);
                }
            }
        });

        btnPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (popPhoto != null) {
                    popPhoto.dismiss();
                }
                if (listener != null) {
                    listener.onResultListener(view);
                }
            }
        });
    }

    /**
     * May stay null; clicks on the choice buttons then only close the popup.
     */
    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public interface ResultListener {
        void onResultListener(View view);

    }
}
