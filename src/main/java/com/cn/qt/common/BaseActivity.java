/*
 * Base activity that fixes the startup order for its subclasses. onCreate drops the title bar,
 * runs the Init hook, sets the layout from bindLayout and runs InitSetting. It then registers the
 * activity with AppMgr, builds the shared act, aq and qtHttpClient fields, and calls initParms
 * with the intent extras, then initView and doBusiness. The title-bar helpers and loadImg work
 * through aq on the header view ids. Each navigation helper pairs its platform call with a slide
 * transition.
 */
package com.cn.qt.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;

import com.cn.qt.R;
import com.cn.qt.aq.AQuery;
import com.cn.qt.aq.util.AQUtility;
import com.cn.qt.common.lib.IBaseActivity;
import com.cn.qt.common.util.http.QtHttpClient;
import com.cn.qt.common.util.tool.AppMgr;
import com.cn.qt.common.util.tool.Logger;

/**
 * Activity基类
 *
 */
public abstract class BaseActivity extends FragmentActivity implements IBaseActivity{

	/**
	 * Prefix for every lifecycle log line this class writes.
	 */
	private final String TAG="QT";
	
	/**
	 * Set only after the layout is bound, as are aq and qtHttpClient, so all three are still null
	 * while Init and InitSetting run.
	 */
	protected Activity act;
	/**
	 * AQuery 对象
	 */
	protected AQuery aq;
	protected Logger log;

	public QtHttpClient qtHttpClient;

	/**
	 * 初始化基类数据
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this runs ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		//////////////////// 初始化基类数据 ///////////////////////
		Init();
		// 绑定布局
		setContentView(bindLayout());
		
		// Runs after setContentView, so the layout's views can be looked up, but aq is not built
		// yet at this point.
		InitSetting();
		// /////////////////////////////////////////////////////
		
		//////////////////// 初始化其他数据 ///////////////////////
		AppMgr.getInstance().addActivity(this);
		act = this;
		aq = new AQuery(this);
		qtHttpClient = new QtHttpClient(act);

		// getExtras gives null when the intent carries none, so an empty Bundle is passed instead
		// and initParms never receives null.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle == null) {
			bundle = new Bundle();
		}
		
		// The subclass hooks run only after every base field is ready, in this order: initParms,
		// initView, then doBusiness with act as the context.
		initParms(bundle);
		initView();
		doBusiness(act);
	}
	/**
	 * Empty default hooks, so subclasses override only what they need.
	 */
	public void initParms(Bundle parms) {}
	public void doBusiness(Context mContext) {}
	/**
	 * 绑定布局之前调用
	 */
	protected void Init() {}

	/**
	 * 绑定布局之后调用
	 */
	protected void InitSetting() {}

	/**
	 * Each lifecycle override here only logs with the QT prefix and then delegates to the
	 * superclass.
	 */
	@Override
	protected void onStart() {
		Logger.d(TAG+":onStart");
		super.onStart();
	}

	@Override
	protected void onRestart() {
		Logger.d(TAG+":onRestart");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		Logger.d(TAG+":onResume");
		super.onResume();
	}

	@Override
	protected void onPause() {
		Logger.d(TAG+":onPause");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		Logger.d(TAG+":onDestroy");
		super.onDestroy();
		// After teardown, the image cache is trimmed when this was the task root. The activity is
		// then removed from AppMgr and a garbage collection is requested.
		clearTaskRoot();
		AppMgr.getInstance().finishActivity(this);
		System.gc();
	}

	/**
	 * 键盘事件：
	 * 返回键：RightToLeft
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity and plays the right-to-left slide, and the event is
		// still passed on to the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			RightToLeft();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 在根节点的时候清除Cache
	 */
	private void clearTaskRoot(){
		// Only the task's root activity triggers trimming, so closing other screens leaves the
		// cache as it is.
		if (isTaskRoot()) {
			// 图片缓存触发清除的阀值
			long triggerSize = 3000000L;
			// 清除后缓存的目标值
			long targetSize = 2000000L;
			AQUtility.cleanCacheAsync(this, triggerSize, targetSize);
		}		
	}
	
	/**
	 * 设置中间标题布局
	 * @param strTitle 标题
	 */
	public void setMiddleView(String strTitle){
		setMiddleView(strTitle,0);
	}
	/**
	 * 设置中间图片title
	 * @param middleImgRes 图片的ID
	 */
	public void setMiddleView(int middleImgRes){
		setMiddleView("",middleImgRes);
	}
	/**
	 * 设置中间title
	 * @param strTitle 标题
	 * @param middleImgRes 中间图片R.drawable.ic_launcher
	 */
	public void setMiddleView(String strTitle, int middleImgRes){
		// strTitle must be non-null because equals is called on it. An empty string hides the text
		// and an image id of 0 hides the image, so setMiddleView("Home") shows only midlleText and
		// hides midlleImg.
		if (strTitle.equals("")) {
			aq.id(R.id.midlleText).gone();
		} else {
			aq.id(R.id.midlleText).visible().text(strTitle);
		}
		if (middleImgRes == 0) {
			aq.id(R.id.midlleImg).gone();
		} else {
			aq.id(R.id.midlleImg).visible().image(middleImgRes);
		}
	}
	public void setLeftView(String strTitle){
		setLeftView(strTitle,0);
	}
	/**
	 * 设置左边图片title
	 * @param leftImgRes 图片的ID
	 */
	public void setLeftView(int leftImgRes){
		setLeftView("",leftImgRes);
	}
	/**
	 * 设置左边title
	 * @param strTitle 标题
	 * @param leftImgRes 左边图片R.drawable.ic_launcher
	 */
	public void setLeftView(String strTitle, int leftImgRes){
		// Same rule as the middle slot: empty text hides leftText and an image id of 0 hides
		// leftImg.
		if (strTitle.equals("")) {
			aq.id(R.id.leftText).gone();
		} else {
			aq.id(R.id.leftText).visible().text(strTitle);
		}
		if (leftImgRes == 0) {
			aq.id(R.id.leftImg).gone();
		} else {
			aq.id(R.id.leftImg).visible().image(leftImgRes);
		}
	}
	
	/**
	 * Each shortcut passes empty text and 0 for the other three slots, which hides them. For
	 * example, setRightViewImg1(id) leaves only rightImg1 visible.
	 */
	public void setRightViewText1(String strTitle1){
		setRightView(strTitle1,"",0,0);
	}
	public void setRightViewText2(String strTitle2){
		setRightView("",strTitle2,0,0);
	}
	public void setRightViewImg1(int rightImgRes1){
		setRightView("","",rightImgRes1,0);
	}
	public void setRightViewImg2(int rightImgRes2){
		setRightView("","",0,rightImgRes2);
	}
	/**
	 * 设置右边view空用文本占位
	 * @param strTitle1 右边文本1
	 * @param strTitle2 右边文本2
	 * @param rightImgRes1 右边图片1 R.drawable.ic_launcher
	 * @param rightImgRes2 右边图片2 R.drawable.ic_launcher
	 */
	public void setRightView(String strTitle1,String strTitle2, int rightImgRes1, int rightImgRes2){
		// The four slots are handled independently with the same rule: empty text or an image id
		// of 0 means that view is hidden.
		if (strTitle1.equals("")) {
			aq.id(R.id.rightText1).gone();
		} else {
			aq.id(R.id.rightText1).visible().text(strTitle1);
		}
		if (strTitle2.equals("")) {
			aq.id(R.id.rightText2).gone();
		} else {
			aq.id(R.id.rightText2).visible().text(strTitle2);
		}
		if (rightImgRes1 == 0) {
			aq.id(R.id.rightImg1).gone();
		} else {
			aq.id(R.id.rightImg1).visible().image(rightImgRes1);
		}
		if (rightImgRes2 == 0) {
			aq.id(R.id.rightImg2).gone();
		} else {
			aq.id(R.id.rightImg2).visible().image(rightImgRes2);
		}
	}

	/**
	 * 更新title背景色字符串
	 * @param strColor 字符串
	 */
	public void setTitleBarBgColor(String strColor){
		// A null or empty string leaves the color unchanged. Any other string goes through
		// Color.parseColor, which throws IllegalArgumentException for an unknown format; for
		// example, "#FF0000" becomes 0xFFFF0000.
		if (TextUtils.isEmpty(strColor) == false) {
			setTitleBarBgColor(Color.parseColor(strColor));
		}
	}
	/**
	 * 更新title背景色
	 * @param mResId 颜色值
	 */
	public void setTitleBarBgColor(int mResId){
		// The String overload passes its parsed color value here, so the argument is treated as a
		// color, not a resource to look up.
		aq.id(R.id.headView).backgroundColor(mResId);
	}
	/**
	 * 加载图片
	 * @param imgId
	 * @param imgUrl
	 * @param imgHolder R.drawable.ic_launcher
	 */
	public void loadImg(int imgId, String imgUrl, int imgHolder){
		// A null or empty URL skips loading and leaves the view as it is. Otherwise the URL and
		// imgHolder are passed along with fixed options.
		if (imgUrl != null && !imgUrl.isEmpty()) {
			aq.id(imgId).image(imgUrl, true, true, 399, imgHolder);
		}		
	}
	@Override
	public void finish() {
		// Every finish, including calls from subclasses, plays the closing right-to-left slide.
		super.finish();
		RightToLeft();
	}

	/**
	 * Starts cls from act and plays the opening left-to-right slide. The Bundle overloads copy
	 * value into the intent extras, and the third one uses code as the request code for
	 * onActivityResult.
	 */
	protected void BaseStartActivity(Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(act, cls);
		startActivity(intent);
		LeftToRight();
	}

	protected void BaseStartActivity(Class<?> cls, Bundle value) {
		Intent intent = new Intent();
		intent.setClass(act, cls);
		intent.putExtras(value);
		startActivity(intent);
		LeftToRight();
	}

	protected void BaseStartActivity(Class<?> cls, Bundle value, int code) {
		Intent intent = new Intent();
		intent.setClass(act, cls);
		intent.putExtras(value);
		startActivityForResult(intent, code);
		LeftToRight();
	}

	public void LeftToRight() {
		Anima(R.anim.in_from_right,R.anim.out_from_left);
	}
	public void RightToLeft() {
		Anima(R.anim.in_from_left,R.anim.out_from_right);
	}
	/**
	 * overridePendingTransition applies to the startActivity or finish call just made, so each
	 * helper calls it right after that call.
	 */
	private void Anima(int into, int out) {
		overridePendingTransition(into, out);
	}
}
