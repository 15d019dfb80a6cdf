/*
 * Shows the signed-in user's name, avatar and QR code from the user object cached in UserData; the
 * screen makes no request of its own. If no user object is cached, the views stay as laid out.
 * Both image paths are appended to the image server base URL and loaded through ImageHelper.
 */
package com.cn.ralronor.yzxds.ui.four.act;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.cn.qt.aq.AQuery;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseActivity;
import com.cn.ralronor.yzxds.bean.UserData;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.utils.ImageHelper;
import com.cn.ralronor.yzxds.widget.CircleImageView;

import org.json.JSONObject;

/***
 * 我的二维码
 */
public class MyQrCodeAct extends QTBaseActivity {

    private CircleImageView ivHead;
    private ImageView ivQrCode;

    @Override
    public int bindLayout() {
        return R.layout.a_my_qr_code;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initView() {
        setTitle("我的二维码", "", true);

        ivHead = (CircleImageView) aq.id(R.id.ivHead).getView();
        ivQrCode = (ImageView) aq.id(R.id.ivQrCode).getView();

        // Runs once from initView, so changes to the cached user after the screen opens are not
        // shown.
        showData();
    }

    private void showData() {
        JSONObject user = UserData.getInstance().getUserObj();
        if (user != null) {
            aq.id(R.id.tvName).text(getStr(user.optString("name"), ""));

            // The same drawable f11 is passed in both trailing slots. onError does nothing extra,
            // so what shows on failure is left to ImageHelper.
            ImageHelper.load(act, CloubApi.SERVLET_URL_IMAGE + user.optString("head"), ivHead,new ImageHelper.Callback() {
                @Override
                public void onSuccess(GlideDrawable resource) {
                    ivHead.setImageDrawable(resource);
                }

                @Override
                public void onError() {

                }
            }, true, R.drawable.f11, R.drawable.f11);

            // Same pattern for the QR code image, with a39 in both trailing slots.
            ImageHelper.load(act, CloubApi.SERVLET_URL_IMAGE+user.optString("qrCode"),ivQrCode,new ImageHelper.Callback() {
                @Override
                public void onSuccess(GlideDrawable resource) {
                    ivQrCode.setImageDrawable(resource);
                }

                @Override
                public void onError() {

                }
            },true,R.drawable.a39,R.drawable.a39);
        }
    }

    @Override
    public void doBusiness(Context mContext) {

    }
}
