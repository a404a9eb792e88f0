package com.qihoo360.antilostwatch.ui.view.track;

/**
 * 倒计时器回调.
 */
public interface CountdownCallback {
	/**
	 * 倒计时的计数.
	 */
	 void onTick(int count);
	
	/**
	 * 倒计时完成.
	 * 
	 * @param willStart 计时器是否已被停止
	 */
	 void onComplete(boolean willStart);
	
	/**
	 * 计时器被停止.
	 */
	 void onStop();
}
