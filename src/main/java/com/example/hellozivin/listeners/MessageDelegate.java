package com.example.hellozivin.listeners;

import com.example.hellozivin.model.Message;

import java.util.List;

/**
 * MessageDelegate 消息代理类
 * 
 * 
 * 
 */
public interface MessageDelegate {
	/**
	 * Each callback is its own nested interface, so a class implements only the results it
	 * receives.
	 */
	public interface OnVoiceGotListener{
		/**接收到语音消息的完成的回调
		 * @param finished 结束语音录制，返回结果，true:成功录制 ,false录制文件错误
		 * @param length 语音的长度(单位：秒)*/
		public void onVoiceGot(boolean finished,int length);
	}
	
	
	public interface OnPhotoGotListener{
		/** 拍完照片后的界面回调
		 * @param photoPath 照片的路径*/
		public void onPhotoGot(String photoPath);
	}
	
	public interface OnBarCodeDetailGotListener{
		/** 二维码详情的回调
		 * @param url url 地址
		 * @param barType 二维码的类型*/
		public void onDetailGot(String url, String barType);
	}
	
	/**
	 * Note the parameter order: the message comes first, then isSuccess.
	 */
	public interface OnMessageGotListener{
		/** 获取新消息成功，更新ListView，播放消息提示音，弹出提示框，振动提示
		 * @param isSuccess 更新消息成功
		 * @param message 消息数据对象*/
		public void onMessageGot(Message message,boolean isSuccess);
	}
	
	public interface OnMessageListGotListener{
		/** 获取到消息列表
		 * @param list 消息列表对象
		*/
		public void onMessageListGot(List<Message> list,boolean needReload);
	}
}
