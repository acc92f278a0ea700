package com.example.hellozivin.listeners;

import android.view.View;

/**ActionBar点击监听器
 * 
 * 
 */
public interface OnActionBarClickListener {
	
	/**ActionBar点击事件
	 * @param view 点击的ActionBar控件
	 * @return 返回是否响应，true:表示消费事件而消失 false:表示继续向下传递
	 * */
	public boolean onActionBarClick(View view);
}
