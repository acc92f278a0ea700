/*
 * Base fragment that logs each lifecycle callback through AppDebugConfig with the concrete
 * subclass, and reports page start and end to MobclickAgent under the subclass's simple name. It
 * implements FragmentDelegate by forwarding push and pop to the host activity, but only when that
 * host is a BaseSlidingSherlockActivity. It also has small helpers for opening system settings and
 * for changing a view's visibility.
 */
package com.example.hellozivin.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.hellozivin.config.AppDebugConfig;
import com.example.hellozivin.listeners.FragmentDelegate;
import com.example.hellozivin.ui.BaseSlidingSherlockActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 把生命周期对应打印log和页面统计相关的代码单独分离出来，避免干扰核心的业务逻辑代码
 *
 */
public class Fragment_Base_Log extends Fragment implements FragmentDelegate {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppDebugConfig.logMethodName(getClass());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		AppDebugConfig.logMethodName(getClass());
		// The support Fragment's default returns no view, so subclasses that show a view must
		// return their own.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		AppDebugConfig.logMethodName(getClass());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		AppDebugConfig.logMethodName(getClass());
	}

	/**
	 * 开始页面统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		AppDebugConfig.logMethodName(getClass());
		// onPageStart here and onPageEnd in onPause use the same simple class name, so each resume
		// pairs with the next pause; a subclass that overrides either one must call super to keep
		// the pair.
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	/**
	 * 结束页面统计
	 */
	@Override
	public void onPause() {
		super.onPause();
		AppDebugConfig.logMethodName(getClass());
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

	@Override
	public void onStop() {
		super.onStop();
		AppDebugConfig.logMethodName(getClass());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		AppDebugConfig.logMethodName(getClass());
	}

	@Override
	public void onDetach() {
		super.onDetach();
		AppDebugConfig.logMethodName(getClass());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppDebugConfig.logMethodName(getClass());
	}

	/**
	 * 打开系统设置界面
	 */
	public static void toSettings(Context mContext) {
		// Used by the content loader's settings button with the host activity as the Context.
		mContext.startActivity(new Intent(Settings.ACTION_SETTINGS));
	}
	
	/**
	 * 宿主为BaseSlidingSherlockActivity时，把Fragment添加到其容器中
	 */
	@Override
	public void pushFragmentToActivityFragmentManager(Fragment mFragment) {
		// When the fragment is detached, getActivity is null and instanceof fails, so the push is
		// silently dropped, as it is for any other kind of host.
		if(getActivity() instanceof BaseSlidingSherlockActivity) {
			((BaseSlidingSherlockActivity)getActivity()).pushFragment(mFragment);
		}
	}

	/**
	 * 宿主为BaseSlidingSherlockActivity时，从其容器中退出当前Fragment
	 */
	@Override
	public void popFragmentFromActivityFragmentManager() {
		if(getActivity() instanceof BaseSlidingSherlockActivity) {
			((BaseSlidingSherlockActivity)getActivity()).popFragment();
		}
		
	}

	/**
	 * 仅在可见性不同时才设置
	 * @param view
	 * @param visibility
	 */
	protected void setViewVisibility(View view, int visibility) {
		if(view != null) {
			// A null view is ignored, and a visibility that is already set is not set again.
			if (view.getVisibility() != visibility) {
				view.setVisibility(visibility);
			}
		}
	}

}
