/*
 * Loads one company-culture record from the server when the view is built, and fills the screen
 * with it: a remote image, content and introduce text, the introduce text again as HTML in the
 * WebView, and an address. The record is kept in obj, which both showData and onClick use. Tapping
 * the play area opens PlayVideoAct only after a record has arrived, and only if that record
 * carries a video address. The play icon is hidden when the record has no video.
 */
package com.cn.ralronor.yzxds.ui.common.two;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.cn.qt.aq.callback.AjaxStatus;
import com.cn.qt.common.util.http.IDataConstructor;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseActivity;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.utils.ImageHelper;
import com.cn.ralronor.yzxds.utils.StringUtils;
import com.cn.ralronor.yzxds.utils.WebViewUtil;

import org.json.JSONObject;

/**
 * 企业文化
 */
public class CompanyCultureAct extends QTBaseActivity implements View.OnClickListener{

    WebView webView;
    private ImageView ivImage;
    /**
     * Stays null until a response with a "data" object arrives. onClick depends on this to ignore
     * taps made before loading ends.
     */
    JSONObject obj;

    @Override
    public int bindLayout() {
        return R.layout.a_companyculture_1;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    /**
     * start and end wrap each request with the loading indicator. Only success acts on the
     * response, so a failed request leaves the screen empty and shows no message.
     */
    IDataConstructor dataConstructor = new IDataConstructor() {
        @Override
        public void start(int ajaxId) {
            showLoading();
        }

        @Override
        public void success(int ajaxId, JSONObject data, AjaxStatus status) {
            // 0 is the request id sent by HttpLoad. Responses with any other id are ignored.
            switch (ajaxId) {
                case 0:
                    showData(data);
                    break;
            }
        }
        @Override
        public void dataSuccess(int ajaxId, JSONObject data, AjaxStatus status) {

        }
        @Override
        public void fail(int ajaxId, JSONObject data, String error) {

        }
        @Override
        public void end(int ajaxId) {
            hiddenLoading();
        }
    };


    @Override
    public void initView() {
        setTitle("企业文化","",true);
        ivImage = (ImageView) aq.id(R.id.ivImage).getView();
        webView = (WebView) aq.id(R.id.webView).getView();
        aq.id(R.id.flPlay).clicked(this);

        // The request is sent last, after ivImage and webView are looked up, because showData
        // writes into them.
        HttpLoad();
    }




    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void onClick(View v) {
        Bundle data;
        switch (v.getId()){
            case R.id.flPlay:
                // A null obj means no data has loaded yet, or the response had none, so the tap
                // does nothing.
                if(obj != null){
                    String video = obj.optString("video");
                    if(!StringUtils.isEmpty(video)){
                        data = new Bundle();
                        // These keys match the ones PlayVideoAct.initParms reads: "data" holds the
                        // video address and "title" the player heading.
                        data.putString("data",video);
                        data.putString("title","企业文化介绍");
                        BaseStartActivity(PlayVideoAct.class,data);
                    }
                }
                break;
        }
    }

    //获取数据
    private void HttpLoad() {
        // The 0 here is the request id that the success switch matches.
        qtHttpClient.ajaxGet(0, CloubApi.cultureGet,dataConstructor);
    }

    private void showData(JSONObject data){
         // optJSONObject gives null when "data" is missing or is not an object. In that case obj
         // is overwritten with null, which also turns off the play tap.
         obj = data.optJSONObject("data");
        if(obj != null){
            // The image path from the record is added to the image base URL. If "image" is
            // missing, optString gives "", so only the base URL is requested.
            ImageHelper.load(act, CloubApi.SERVLET_URL_IMAGE + obj.optString("image"), ivImage, new ImageHelper.Callback() {
                @Override
                public void onSuccess(GlideDrawable resource) {
                    ivImage.setImageDrawable(resource);
                }
                @Override
                public void onError() {

                }
            }, true, R.drawable.a39_4, R.drawable.a39_4);

            aq.id(R.id.tvContent).text(getStr(obj.optString("content"),""));
            aq.id(R.id.tvIntroduce).text(getStr(obj.optString("introduce"),""));

            // The same introduce value is shown as plain text above and rendered as HTML here.
            WebViewUtil.loadHtml(webView,getStr(obj.optString("introduce"),""));

            aq.id(R.id.tvAddress).text(getStr(obj.optString("address"),""));

            String video = obj.optString("video");
            // optString returns "" for a missing key, so an absent video and an empty one both
            // hide the icon.
            if(StringUtils.isEmpty(video)){
                aq.id(R.id.ivPlay).gone();
            }else{
                aq.id(R.id.ivPlay).visible();
            }
        }
    }
}
