package com.example.hellozivin.listeners;

import android.support.v4.app.Fragment;

/**
 * FragmentDelegate 代理类
 * 
 */
public interface FragmentDelegate {
	
	/**添加一个Fragment到当前Activity管理起
	 * @param fragment 继承support的Fragment*/
	public void pushFragmentToActivityFragmentManager(Fragment fragment);
	
	/**当前Fragment出栈，从当前的Activity的管理Fragment中删除*/
	public void popFragmentFromActivityFragmentManager();
}
