/*
 * Shows the signed-in user's invite QR code: initView sets the title, finds the image view and
 * then loads an image whose URL is the image servlet base plus the cached user's inviteQrCode
 * field, with a placeholder drawable while it loads.
 */
package com.cn.ralronor.yzxds.ui.gw;

import android.widget.ImageView;

import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseActivity;
import com.cn.ralronor.yzxds.bean.UserData;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.utils.ImageHelper;

import org.json.JSONObject;

public class InviteAct extends QTBaseActivity {
    ImageView ivQrCode;
    @Override
    public int bindLayout() {
        return R.layout.a_invite;
    }

    @Override
    public void initView() {
        setTitle("我的邀请码", "", true);
        ivQrCode = aq.id(R.id.ivQrCode).getImageView();

        // Must run after ivQrCode is assigned, because the load writes into that view; with no
        // cached user nothing is loaded.
        Load();
    }



    // The invite QR code comes from the cached user object (login or profile), as MyQrCodeAct's.
    private void Load() {
        JSONObject user = UserData.getInstance().getUserObj();
        if (user != null)
            ImageHelper.load(act, CloubApi.SERVLET_URL_IMAGE + user.optString("inviteQrCode"), ivQrCode, R.drawable.a39);
    }

}
