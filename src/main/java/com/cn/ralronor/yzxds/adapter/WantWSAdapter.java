/*
 * Binds a thread of messages in which row 0 shows the account and birth details, while later rows
 * show the voice row. Each row loads a head image and up to three attached images through
 * showImage. Its boolean result decides which slots become invisible and whether the whole image
 * strip is hidden. Tapping an attached image builds a compacted list of the non-empty image URLs
 * and opens it in BigImageAct at the matching index. Tapping the voice row passes the row position
 * and the "replyVoice" value to the listener set with setWsViewClick.
 */
package com.cn.ralronor.yzxds.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.cn.qt.aq.AQuery;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseAdapter;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.utils.Constants;
import com.cn.ralronor.yzxds.utils.ImageHelper;
import com.cn.ralronor.yzxds.utils.StringUtils;
import com.cn.ralronor.yzxds.utils.bigimg.BigImageAct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WantWSAdapter extends QTBaseAdapter {

	private WsViewClick wsViewClick;

	public WantWSAdapter(Context context, List<JSONObject> listObject,
			int itemTemplateId) {
		super(context, listObject, itemTemplateId);
	}

	@Override
	protected View creatView(final int position, View convertView,
			ViewGroup parent) {
		// The wrapper is cached in the view's tag, so convertView must be non-null.
		AQuery aq = (AQuery) convertView.getTag();
		if (aq == null) {
			aq = new AQuery(convertView);
			convertView.setTag(aq);
		}

		if (position == 0) {
			aq.id(R.id.top).visible();
		} else {
			aq.id(R.id.top).gone();
		}

		// All four slots are made visible first, because a recycled row may have had some set to
		// invisible further down.
		ImageView ivImage = (ImageView) aq.id(R.id.ivImage).visible().getView();
		ImageView ivImage1 = (ImageView) aq.id(R.id.ivImage1).visible()
				.getView();
		ImageView ivImage2 = (ImageView) aq.id(R.id.ivImage2).visible()
				.getView();
		ImageView ivImage3 = (ImageView) aq.id(R.id.ivImage3).visible()
				.getView();

		final JSONObject obj = listObject.get(position);

		// For any non-null object, this voice-row choice is replaced by the replyVoice check
		// below.
		if (position == 0) {
			aq.id(R.id.llVoice).gone();
			aq.id(R.id.llAccount).visible();
		} else {
			aq.id(R.id.llVoice).visible();
			aq.id(R.id.llAccount).gone();
		}

		if (obj != null) {

			String msg = obj.optString("message");
			aq.id(R.id.tvMessage).text(getStr(msg + "", ""));

			String createTime = obj.optString("createTime");
			if (!StringUtils.isEmpty(createTime)) {
				aq.id(R.id.tvTime).text(createTime);
			}

			// A missing "user" leaves name and head empty, so showImage skips the head load and
			// the name shows as empty text.
			JSONObject user = obj.optJSONObject("user");

			String name = "";
			String head = "";
			if (user != null) {
				name = user.optString("name");
				head = user.optString("head");
			}

			showImage(ivImage, head);

			aq.id(R.id.tvName).text(getStr(name, ""));

			String image1 = obj.optString("image1");
			String image2 = obj.optString("image2");
			String image3 = obj.optString("image3");

			boolean hasImage1=showImage(ivImage1, image1);
			boolean hasImage2=showImage(ivImage2, image2);
			boolean hasImage3=showImage(ivImage3, image3);



			// INVISIBLE rather than GONE keeps each image in its own slot, so image3 stays third
			// even when image1 is empty.
			if(!hasImage1){
				ivImage1.setVisibility(View.INVISIBLE);
			}
			if(!hasImage2){
				ivImage2.setVisibility(View.INVISIBLE);
			}
			if(!hasImage3){
				ivImage3.setVisibility(View.INVISIBLE);
			}

			// The strip is hidden only when all three slots are empty; one present image keeps it
			// shown.
			if(!hasImage1&&!hasImage2&&!hasImage3){
				aq.id(R.id.llImage).gone();
			}else{
				aq.id(R.id.llImage).visible();
			}


			final String replyVoice = obj.optString("replyVoice");

			// Only the row at position 1 can show the voice row, and only when "replyVoice" is
			// non-empty; a "replyVoiceLength" of 15 shows as 15''.
			if (!StringUtils.isEmpty(replyVoice)&&position==1) {
				aq.id(R.id.llVoice).visible();
				aq.id(R.id.tvVoiceTime).text(
						obj.optInt("replyVoiceLength") + "''");
			} else {
				aq.id(R.id.llVoice).gone();

			}

			if(position==0){
				aq.id(R.id.tvAccount).text("账号: " + obj.optString("mobile"));

				int birthType=obj.optInt("birthType");
				String birthDate=obj.optString("birthDate");
				// "birthHour" is 1-based; 1 maps to hours[0], and % 12 maps 13 back to index 0. A
				// missing or zero value is taken as 1.
				int birthHour=obj.optInt("birthHour")-1;
				if (birthHour < 0)
					birthHour = 0;
				String birthday="阴历";
				// A birthType of 0 shows "阴历" alone, with no date or hour. Any other value adds
				// the date and an entry from Constants.hours; for example "birthHour" 14 gives
				// index 13, and 13 % 12 picks hours[1].
				if(birthType == 0) {
					birthday = "阴历";
				}else{
					birthday = "阳历 " + birthDate + " "+Constants.hours[birthHour % 12];
				}
				aq.id(R.id.tvBirthday).text("生辰: " + birthday);
			}



			// wsViewClick is read when the tap happens, so a listener set after binding still
			// receives clicks.
			aq.id(R.id.llVoice).clicked(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (wsViewClick != null) {
						wsViewClick.onViewClick(v, position, replyVoice);
					}

				}
			});

			// Each slot passes its on-screen index 0 to 2; Images turns this into an index into
			// the compacted list.
			aq.id(R.id.ivImage1).clicked(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Images(obj, 0);
				}
			});

			aq.id(R.id.ivImage2).clicked(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Images(obj, 1);
				}
			});

			aq.id(R.id.ivImage3).clicked(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Images(obj, 2);
				}
			});

		}

		return convertView;
	}

	private void Images(final JSONObject obj, int position) {

		ArrayList<String> paths=new ArrayList<>();

		String image1 = obj.optString("image1");
		String image2 = obj.optString("image2");
		String image3 = obj.optString("image3");

		if(!StringUtils.isEmpty(image1)){
			paths.add(CloubApi.SERVLET_URL_IMAGE + image1);
		}
		if(!StringUtils.isEmpty(image2)){
			paths.add(CloubApi.SERVLET_URL_IMAGE + image2);
		}
		if(!StringUtils.isEmpty(image3)){
			paths.add(CloubApi.SERVLET_URL_IMAGE + image3);
		}

		// The slot index is reduced by each empty slot before it, to index the compacted list.
		if(position>1&&StringUtils.isEmpty(image2)){
			position=position-1;
		}
		// With image1 empty and image2 and image3 set, tapping slot 2 keeps 2 at the first check
		// and becomes 1 here, and paths[1] is image3.
		if(position>0&&StringUtils.isEmpty(image1)){
			position=position-1;
		}

		showBigImage(paths,position);


	}


	public void showBigImage(ArrayList<String> paths,int position) {
		BigImageAct.ShowBigImage(context, position, paths, 0, false);
	}

	/**
	 * Returns false without loading when url is empty; otherwise it starts the load and returns
	 * true before the image arrives. creatView relies on this to decide slot visibility.
	 */
	public boolean showImage(final ImageView image, final String url) {
		boolean b = true;
		if (StringUtils.isEmpty(url)) {
			b = false;
		} else {

			ImageHelper.load(context, CloubApi.SERVLET_URL_IMAGE + url, image, new ImageHelper.Callback() {
				@Override
				public void onSuccess(GlideDrawable resource) {
					image.setImageDrawable(resource);
				}

				@Override
				public void onError() {

				}
			}, true, R.drawable.a39, R.drawable.a39);

		}

		return b;
	}

	/**
	 * Receives the tapped view, the row position and the raw "replyVoice" value, which may be
	 * empty.
	 */
	public interface WsViewClick {
		public void onViewClick(View view, int position, String voiceUrl);
	}

	public void setWsViewClick(WsViewClick wsViewClick) {
		this.wsViewClick = wsViewClick;
	}

}
