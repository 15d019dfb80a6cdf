/*
 * Base fragment that mirrors the activity hook order. onCreate captures the host activity into
 * act. onCreateView inflates bindLayout, wraps the view in aq, runs InitSetting and creates
 * qtHttpClient, then calls initParms with the host activity's intent extras, initView with the
 * inflated view, and doBusiness. Visibility hints are turned into the isVisibleToUser and
 * unVisibleToUser hooks. The navigation helpers start activities through act and apply slide
 * transitions on the host activity.
 */
package com.cn.qt.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn.qt.R;
import com.cn.qt.aq.AQuery;
import com.cn.qt.common.lib.IBaseFragment;
import com.cn.qt.common.util.http.QtHttpClient;
import com.cn.qt.common.util.tool.Logger;

/**
 * Fragment基类
 *
 */
public abstract class BaseFragment extends Fragment implements IBaseFragment {

	private final String TAG="QT";
	/**
	 * 上下文
	 */
	protected Activity act;
	private Logger log;
	
	/**
	 * AQuery 对象
	 */
	protected AQuery aq;

	public QtHttpClient qtHttpClient;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Fires on every hint change, whatever the lifecycle state, so act and aq may still be
		// null inside these hooks.
		if (isVisibleToUser) {
			isVisibleToUser();
		}else {
			unVisibleToUser();
		}
	}
	
	/**
	 * 当前Fragment对用户可见
	 */
	protected void isVisibleToUser(){}
	
	/**
	 * 当前Fragment对用户不可见
	 */
	protected void unVisibleToUser(){}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Logger.d(TAG+":onAttach");
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // act must be set before onCreateView, which reads it for aq, qtHttpClient and the extras.
	    act = getActivity();
		Logger.d(TAG+":onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Inflated with a null parent, so the root element's layout parameters are not resolved
		// against container.
		View view = inflater.inflate(bindLayout(),null);
		aq = new AQuery(act,view);
		InitSetting();
		qtHttpClient = new QtHttpClient(act);
		// Parameters come from the host activity's intent rather than the fragment arguments, and
		// missing extras are replaced by an empty Bundle.
		Bundle bundle = act.getIntent().getExtras();
		if (bundle == null) {
			bundle = new Bundle();
		}
		
		initParms(bundle);
		initView(view);
		doBusiness(act);
		return view;
	}
	public void doBusiness(Context mContext) {}
	public void initParms(Bundle parms) {}
	/**
	 * 初始化显示内容
	 */
	protected void InitSetting() {}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.d(TAG+":onActivityCreated");
	}


	@Override
	public void onStart() {
		super.onStart();
		Logger.d(TAG+":onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.d(TAG+":onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.d(TAG+":onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		Logger.d(TAG+":onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Logger.d(TAG+":onDestroyView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.d(TAG+":onDestroy");
}

	@Override
	public void onDetach() {
		super.onDetach();
		Logger.d(TAG+":onDetach");
	}
	public void loadImg(int imgId, String imgUrl, int imgHolder){
		if (imgUrl != null && !imgUrl.isEmpty()) {
			aq.id(imgId).image(imgUrl, true, true, 399, imgHolder);
		}		
	}

	/**
	 * Launches through act so the host activity starts cls. The Bundle overloads copy value into
	 * the intent extras.
	 */
	protected void BaseStartActivity(Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(act, cls);
		act.startActivity(intent);
		LeftToRight();
	}

	protected void BaseStartActivity(Class<?> cls, Bundle value) {
		Intent intent = new Intent();
		intent.setClass(act, cls);
		intent.putExtras(value);
		act.startActivity(intent);
		LeftToRight();
	}

	protected void BaseStartActivity(Class<?> cls, Bundle value, int code) {
		Intent intent = new Intent();
		intent.setClass(act, cls);
		intent.putExtras(value);
		// Calls the fragment's own startActivityForResult, so the result comes back to this
		// fragment's onActivityResult.
		startActivityForResult(intent, code);
		LeftToRight();
	}

	public void RightToLeft() {
		Anima(R.anim.in_from_left,R.anim.out_from_right);
	}
	public void LeftToRight() {
		Anima(R.anim.in_from_right,R.anim.out_from_left);
	}
	private void Anima(int into, int out) {
		// Transitions are applied to the host activity, and getActivity() returns null once the
		// fragment is detached.
		getActivity().overridePendingTransition(into, out);
	}

}
