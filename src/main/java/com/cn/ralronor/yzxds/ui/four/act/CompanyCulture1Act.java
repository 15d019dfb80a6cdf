/*
 * Shows the company culture page. doBusiness sends one GET to the culture endpoint, and on a reply
 * with code 1 Gson parses the data object into GetCulture, whose fields are written into the
 * page's image, content, introduction and address views. The loading indicator shows from the
 * start callback to the end callback, and a parsing exception is only printed, which leaves the
 * page as laid out.
 */
package com.cn.ralronor.yzxds.ui.four.act;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.cn.qt.aq.callback.AjaxStatus;
import com.cn.qt.common.util.http.IDataConstructor;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseActivity;
import com.cn.ralronor.yzxds.bean.GetCulture;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.utils.ImageHelper;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 企业文化 新
 */
public class CompanyCulture1Act extends QTBaseActivity {

	@Override
	public int bindLayout() {
		return R.layout.a_company_culture;
	}

	@Override
	public void initParms(Bundle parms) {
	}

	@Override
	public void initView() {
		setTitle("企业文化", "", true);
		// imgPhoto must be set here before the culture reply reaches setCultureData, which loads
		// the picture into it.
		imgPhoto = (ImageView) aq.id(R.id.imgPhoto).getView();

	}

	ImageView imgPhoto;

	@Override
	public void doBusiness(Context mContext) {
		HttpGetCulture();
	}

	private void HttpGetCulture() {
		qtHttpClient.ajaxGet(GET_CULTURE, CloubApi.cultureGet, dataCallback);
	}

	private static final int GET_CULTURE = 0;

	private void setCultureData(GetCulture getCulture) {
		// The image URL is the image base plus the returned path; on success the callback puts the
		// drawable on imgPhoto itself, and an error leaves the view as it is.
		ImageHelper.load(act, CloubApi.SERVLET_URL_IMAGE2 + getCulture.getImage(), imgPhoto, new ImageHelper.Callback() {

			@Override
			public void onSuccess(GlideDrawable resource) {
				imgPhoto.setImageDrawable(resource);
			}

			@Override
			public void onError() {

			}
		}, true, R.drawable.a39, R.drawable.a39);
		aq.id(R.id.tvContent).text(getCulture.getContent());
		aq.id(R.id.tvIntroduce).text(getCulture.getIntroduce());
		aq.id(R.id.tvAddress).text(getCulture.getAddress());
	}

	IDataConstructor dataCallback = new IDataConstructor() {

		@Override
		public void start(int ajaxId) {
			showLoading();
		}

		@Override
		public void success(int ajaxId, JSONObject data, AjaxStatus status) {
			int code = data.optInt("code");
			switch (ajaxId) {
			case GET_CULTURE:
				// A reply with any other code leaves every view unchanged and shows the user
				// nothing.
				if (code == 1) {
					JSONObject cultureObj = data.optJSONObject("data");
					try {
						GetCulture getCulture = new Gson().fromJson(cultureObj.toString(), GetCulture.class);
						setCultureData(getCulture);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void fail(int ajaxId, JSONObject data, String desc) {
		}

		@Override
		public void dataSuccess(int ajaxId, JSONObject data, AjaxStatus status) {
			toLogin(false);
		}

		@Override
		public void end(int ajaxId) {
			hiddenLoading();
		}
	};
}
