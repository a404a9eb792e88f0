/*
 * Schedules voice downloads from a dedicated handler thread. enqueue records an item in
 * pendingItems and posts MSG_DOWNLOAD, and handleMessage starts a VoiceDownloadTask thread for it.
 * The task posts start, success or result messages back, and handleMessage forwards them to the
 * listener. Items enqueued before the looper is ready wait in pendingItems and are posted from
 * onLooperPrepared. cancel and quit set stopped, which silences callbacks and drops queued
 * downloads.
 */
package com.qihoo360.antilostwatch.manager;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.qihoo360.antilostwatch.AppConstants;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.manager.crypto.CryptoUtil;
import com.qihoo360.antilostwatch.ui.model.MediaUrl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

public class VoiceLoader extends HandlerThread implements Handler.Callback {

	static final int MSG_DOWNLOAD = 0x0001;
	static final int MSG_DOWNLOAD_SUCCESS = 0x0002;
	static final int MSG_DOWNLOAD_RESULT = 0x0003;
	static final int MSG_DOWNLOAD_START = 0x0004;

	final Context appContext;

	/**
	 * 待下载的录音列表
	 */
	final ArrayList pendingItems = new ArrayList();

	final Object lock = new Object();

	String voiceDir;

	// 录音下载、回调所用的Handler，运行在本线程
	public Handler handler;

	/**
	 * cancel sets this to true; while it is true, handleMessage ignores every message and tasks
	 * post no results.
	 */
	AtomicBoolean stopped = new AtomicBoolean(false);

	public VoiceLoader(Context context) {
		super("AntiLostWatch.VoiceLoader");

		appContext = context.getApplicationContext();
		voiceDir = AppConstants.voiceDir;
	}
	
    private VoiceLoadListener listener;

    public static String getVoiceDir(Context context) {
        File voicePathFile;
        if (CommonUtils.hasExternalStorage()) {
            voicePathFile = new File(AppConstants.voiceDir);
        } else {
            voicePathFile = new File(context.getFilesDir().getAbsolutePath() + "voice");
        }
        if (!voicePathFile.exists()) {
            voicePathFile.mkdirs();
        }
        return voicePathFile.getAbsolutePath();
    }
    
    /**
     * Returns null if building the path throws.
     */
    public static String getVoicePath(Context context, String fileName) {
    	String voicePath = null;
    	try {
			voicePath = new File(getVoiceDir(context), fileName).getAbsolutePath();
		} catch (Exception e) {
		}
    	return voicePath;
    }

	/**
	 * Only a query that splits into exactly one key and value is rewritten. For example
	 * "h/v?record_key=abc" becomes "h/v?token=T&p=" followed by abc encrypted with a key derived
	 * from the token and qid. For voice_key, "voice_key=" stays inside the encrypted text. Any
	 * other shape is returned unchanged.
	 */
	String signUrl(String url) {
		// 原始录音URL后面添加?token...&p...

		int index = url.indexOf("?");
		if (index != -1) {
			String path = url.substring(0, index);
			String query = url.substring(index + 1);

			String key = null;
			String[] parts = query.split("=");
			if (parts.length == 2) {
				String token = WatchApplication.getPreferences().getToken();
				String keyMiwen = WatchApplication.getPreferences().getQid();
				key = CryptoUtil.deriveKey(token, keyMiwen);
				if (parts[0].equals("record_key")) {
					String joinUrl = path + "?token=" + token + "&p="
							+ CryptoUtil.encrypt(parts[1], key);
					url = joinUrl;
				} else if (parts[0].equals("voice_key")) {
					String joinUrl = path + "?token=" + token + "&p="
							+ CryptoUtil.encrypt("voice_key=" + parts[1], key);
					url = joinUrl;
				}
			}
		}
		return url;
	}

	/**
	 * 通过handler发送带参数的消息
	 */
	final void sendMessageWithArg(int msgId, int arg, MediaUrl item) {
		// Requires handler to exist; download tasks are started only from handleMessage, so by
		// then it does.
		Message msg = handler.obtainMessage();
		msg.obj = item;
		msg.what = msgId;
		msg.arg1 = arg;
		msg.sendToTarget();
	}

	void sendMessage(int msgId, MediaUrl item) {
		Message msg = handler.obtainMessage();
		msg.obj = item;
		msg.what = msgId;
		msg.sendToTarget();
	}

	/**
	 * A null or empty directory or search key gives false; otherwise the file merely existing
	 * counts as downloaded.
	 */
	boolean isDownloaded(MediaUrl item, String voiceDir) {
		if (voiceDir == null || "".equals(voiceDir)) {
			return false;
		}
		String name = item.getSearchKey();
		if (name == null || "".equals(name)) {
			return false;
		}
		File voiceFile = new File(voiceDir, name);
		boolean downloaded = voiceFile.exists();
		return downloaded;
	}

	public static boolean writeFile(byte[] buff, File targetPath) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(targetPath);
			out.write(buff);
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
				}
			}
		}
		return true;
	}

	/**
	 * Sizes one array from the channel and reads the whole file into it; if the file cannot be
	 * opened, buff stays null.
	 */
	public static byte[] readFile(File targetPath) {
		byte[] buff = null;
		FileInputStream in = null;
		FileChannel channel = null;
		try {
			in = new FileInputStream(targetPath);
			channel = in.getChannel();
			buff = new byte[(int) channel.size()];
			channel.read(ByteBuffer.wrap(buff));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (channel != null) {
				try {
					channel.close();
				} catch (IOException e) {
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return buff;
	}

	/**
	 * Each item gets its own thread, so downloads run in parallel and never block the handler
	 * thread.
	 */
	private void startDownload(MediaUrl voiceItem) {
		new Thread(new VoiceDownloadTask(this, voiceItem)).start();
	}

	/**
	 * Duplicates, judged by the list's contains, are dropped. Without a handler the item only
	 * waits, and onLooperPrepared posts it later.
	 */
	public MediaUrl enqueue(MediaUrl media) {

		synchronized (lock) {
			if (!pendingItems.contains(media)) {
				pendingItems.add(media);

				if (handler != null) {
					sendMessage(MSG_DOWNLOAD, media);
				}
			}

			return null;
		}

	}

	/**
	 * Tasks already running keep going but see stopped and post nothing. Clearing the list also
	 * lets the same items be enqueued again.
	 */
	public void cancel() {
		stopped.set(true);
		
		listener = null;
		
		synchronized (lock) {
			if (handler != null) {
				handler.removeMessages(MSG_DOWNLOAD);
			}
			pendingItems.clear();
		}
	}

	public void setListener(VoiceLoadListener listener) {
		this.listener = listener;
	}

	/**
	 * Uses the same directory choice as the task, so true means a task would skip the network; on
	 * a hit the item's local directory is set.
	 */
	public boolean checkDownloaded(MediaUrl voiceItem) {
		File voiceDirFile = null;
		boolean validDir = true;
		if (CommonUtils.hasExternalStorage()) {
			voiceDirFile = new File(voiceDir);
			if (!voiceDirFile.exists()) {
				boolean createSuccess = voiceDirFile.mkdirs();
				if (!createSuccess) {
					// 无法创建文件目录
					validDir = false;
				}
			}
		} else {
			validDir = false;
		}
		if (!validDir) {
			voiceDirFile = new File(appContext.getFilesDir()
					.getAbsolutePath() + "voice");
			if (!voiceDirFile.exists()) {
				voiceDirFile.mkdirs();
			}
		}
		if (voiceDirFile != null) {
			if (!voiceDirFile.exists()) {
				voiceDirFile.mkdirs();
			}
			if (isDownloaded(voiceItem, voiceDirFile.getAbsolutePath())) {
				voiceItem
						.setLocalDir(voiceDirFile.getAbsolutePath());
				return true;
			}
		}
		return false;
	}

	@Override
	public synchronized boolean handleMessage(Message msg) {

		if (!stopped.get()) {
			MediaUrl voiceItem = (MediaUrl) msg.obj;
			// The listener is read once per message, so a cancel that nulls it during dispatch
			// cannot cause a call on null.
			VoiceLoadListener currentListener = listener;

			switch (msg.what) {
			case MSG_DOWNLOAD:

				startDownload(voiceItem);

				break;
			case MSG_DOWNLOAD_SUCCESS:

				if (!stopped.get() && currentListener != null) {
					currentListener.onDownloadSuccess(voiceItem);
				}

				break;
			case MSG_DOWNLOAD_RESULT:

				if (!stopped.get() && currentListener != null) {
					currentListener.onDownloadResult(msg.arg1, voiceItem);
				}

				break;
			case MSG_DOWNLOAD_START:

				if (!stopped.get() && currentListener != null) {
					currentListener.onDownloadStart(voiceItem);
				}

				break;
			default:
				break;
			}
		}

		return true;
	}

	@Override
	protected void onLooperPrepared() {
		super.onLooperPrepared();

		synchronized (lock) {
			if (handler == null) {
				// Both this and enqueue hold lock, so each pending item is posted exactly once:
				// either here, or by enqueue after the handler exists.
				handler = new Handler(this.getLooper(), this);

				if (pendingItems != null && pendingItems.size() > 0) {
					Iterator it = pendingItems.iterator();
					while (it.hasNext()) {
						MediaUrl item = (MediaUrl) it.next();
						sendMessage(MSG_DOWNLOAD, item);
					}
				}
			}
		}
	}

	@Override
	public synchronized boolean quit() {
		// Cancels first so queued downloads and callbacks stop before the looper is asked to end.
		cancel();
		return super.quit();
	}

}
