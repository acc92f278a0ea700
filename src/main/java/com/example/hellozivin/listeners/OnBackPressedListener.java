package com.example.hellozivin.listeners;

/**activity 回退的监听器
 * 
 * 
 */
public interface OnBackPressedListener {
	
	/**Back回退的响应事件，处理返回退出操作
	 * @return 是否继续向下处理,true:表示消费了该事件，false:表示向下继续传递*/
	public boolean onHandleBackPressed();
}
