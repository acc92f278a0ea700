/*
 * Tracks whether this page is currently shown to the user: a true visibility hint marks it visible
 * and runs onFirstUserVisible, while a false hint or onPause clears the flag.
 */
package com.example.hellozivin.fragment.base;

/**
 * 辅助计算视图可见状态的抽象类
 *
 */
public abstract class FragmentInViewPager extends Fragment_Base_Log {

	protected boolean mIsVisibleToUser;

	/** 用户切换到本页时执行的逻辑，让子类实现*/
	protected void onUserVisible() {
		mIsVisibleToUser = true;
		onFirstUserVisible();
	}

	/** 把可见状态置为false*/
	protected void setUserInvisible() {
		mIsVisibleToUser = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mIsVisibleToUser) {
			setUserInvisible();
		}
	}

	//当切换页面后，在一次可见变化时调用
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			onUserVisible();
		} else {
			setUserInvisible();
		}
	}

	/**
	 * Runs on every true visibility hint, not only on the first one.
	 */
	protected abstract void onFirstUserVisible();

}
