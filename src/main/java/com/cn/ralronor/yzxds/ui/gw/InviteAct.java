package com.cn.ralronor.yzxds.ui.gw;

import android.widget.ImageView;

import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseActivity;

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

        Load();
    }



    private void Load() {

    }

}
