package com.example.hellozivin.listeners;

import android.widget.ImageView;
import android.widget.TextView;

/**切换Fragment页面动作栏的监听器
 * 
 */
public interface  OnActionBarChangedListener {
	/**设置当前fragment 新ActionBar的资源
	 * @param left 左面的view控件
	 * @param right 右面的view控件*/
	public void setActionBarView(final TextView left,final ImageView right);
}
