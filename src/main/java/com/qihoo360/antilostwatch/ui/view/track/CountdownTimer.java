/*
 * Cycles a counter 3, 2, 1, 0, 3 and onward, and reports each value to a CountdownCallback every
 * 300 ms until stop is called. start ticks at once and then posts a delayed PLAYER_TICK message to
 * itself. handleMessage ticks and reschedules, so a single chain of ticks keeps running. stop
 * removes pending messages, calls onStop and puts the count back to 3.
 */
package com.qihoo360.antilostwatch.ui.view.track;

import android.os.Handler;
import android.os.Message;

/**
 * 倒计时器：每300毫秒计数一次，计数在3到0之间循环，直到被停止.
 */
public class CountdownTimer implements Handler.Callback
{
	/**倒计时器消息.进入下一步，做这一事*/
	private static final int PLAYER_TICK = 2;
	private static final int PLAYER_COMPLETE = 3;

	/** 计时器及其事件处理器*/
	private Handler handler = null;

	/** 记录是否为用户主动停止*/
	private boolean running = false;

	/** 当前倒计时数*/
	private int count = 3;

	/** 倒计时器回调*/
	private CountdownCallback listener;


	/**
	 * Handler(this) binds to the calling thread's Looper, so construct this on a thread that has
	 * one, such as the main thread.
	 */
	public CountdownTimer() {
		handler = new Handler(this);
	}

	/**
     * 执行一步.
     */
	private void tick() {
		if (listener != null) {
			listener.onTick(count);
		}

		// Example: after start the callback sees 3, then 2, 1 and 0 at 300 ms steps, then 3 again.
		if (count == 0) {
			count = 3;
		} else {
			count -= 1;
		}
	}

	/**
     * 已停止时扫尾，否则启动下一刻计数.
	 */
	private void scheduleTick() {
		if (running) {
			handler.removeMessages(1);
			handler.removeMessages(PLAYER_TICK);
			handler.removeMessages(PLAYER_COMPLETE);

			if (listener != null) {
				listener.onStop();
			}

			resetState();
		} else {
			handler.sendEmptyMessageDelayed(PLAYER_TICK, 300);
		}
	}

	/** 扫尾工作, 置位使用当前标识*/
	private void resetState() {
		running = false;
		count = 3;
	}
	
	/** 停止计时器 */
	public void stop() {
		running = true;
		handler.removeMessages(1);
		handler.removeMessages(PLAYER_TICK);
		handler.removeMessages(PLAYER_COMPLETE);

		if (listener != null) {
			listener.onStop();
		}

		// Because the count returns to 3 here, the next start begins its cycle from 3.
		resetState();
	}

	public void setListener(CountdownCallback listener) {
		this.listener = listener;
	}

	/**
     * 启动计时器.
	 * 
	 * <pre>
	 *     移除多余"自动触发"的 {@link #PLAYER_TICK}
	 *     
	 *     触发倒数一步 {@link #tick()} 
	 *     
	 *     启动下一刻计数  {@link #scheduleTick() }
	 * </pre>
	 */
	public void start() {
		// Dropping any queued tick first keeps a repeated start from running two chains at once.
		handler.removeMessages(PLAYER_TICK);

		tick();

		scheduleTick();
	}

	@Override
	public boolean handleMessage(Message msg) {
		boolean ret = false;

		switch (msg.what) {
		case PLAYER_TICK:
			tick();
			scheduleTick();
			break;
		case PLAYER_COMPLETE:
			if (listener != null) {
				listener.onComplete(running);
			}

			resetState();
			break;
		default:
			break;
		}

		return ret;
	}


}
