package com.example.hellozivin.listeners;

import android.view.View;

/**Item项被点击监听事件
 * @param <T> 数据实体的Class类型
 * 
 */
public interface OnItemClickListener<T> {
	
	/**Item被点击的事件
	 * @param view 点击的控件
	 * @param position 所点击的位置
	 * @param data 所点击的数据*/
	public void onItemClick(T data,View view, int position);
}
