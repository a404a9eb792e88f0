/*
 * Runs one voice download for VoiceLoader on its own thread. It picks the external voice
 * directory, or an app-private one when that is unusable, and skips the network if a file named by
 * the item's search key already exists. Otherwise it trims the cache, downloads to that path and
 * decrypts the file in place. It shares the loader's stopped flag, lock and pending list, and
 * reports through the loader's handler.
 */
package com.qihoo360.antilostwatch.manager;

import com.qihoo360.antilostwatch.manager.crypto.CipherUtil;
import com.qihoo360.antilostwatch.manager.crypto.CryptoUtil;
import com.qihoo360.antilostwatch.ui.model.MediaUrl;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class VoiceDownloadTask implements Runnable {

	final MediaUrl voiceItem;
	final VoiceLoader loader;

	VoiceDownloadTask(VoiceLoader loader, MediaUrl voiceItem) {
		this.loader = loader;
		this.voiceItem = voiceItem;
	}

	@Override
	public void run() {
		// -1 means already on disk, -10 no network or code 0, 1 passed through from download code
		// 1, -11 code -1, -12 any other code or failed decryption, -13 stopped after download.
		int retCode = -1;
		boolean successed = false;
		boolean failed = false;

		File outputDir = null;

		try {
			boolean validDir = true;
			if (CommonUtils.hasExternalStorage()) {
				outputDir = new File(loader.voiceDir);
				if (!outputDir.exists()) {
					boolean createSuccess = outputDir.mkdirs();
					if (!createSuccess) {
						// 无法创建文件目录
						validDir = false;
					}
				}
			} else {
				validDir = false;
			}
			if (!validDir) {
				outputDir = new File(loader.appContext.getFilesDir()
						.getAbsolutePath() + "voice");
				if (!outputDir.exists()) {
					outputDir.mkdirs();
				}
			}

			if (outputDir == null) {
				return;
			}

			if (!outputDir.exists()) {
				outputDir.mkdirs();
			}

			// 声音文件已经存在
			if (loader.isDownloaded(voiceItem, outputDir.getAbsolutePath())) {
				voiceItem
						.setLocalDir(outputDir.getAbsolutePath());
				retCode = -1;
			} else if (!CommonUtils.isNetworkAvailable(loader.appContext)) {
				retCode = -10;
			} else {

				// 报告任务已开始
				loader.sendMessageWithArg(VoiceLoader.MSG_DOWNLOAD_START, 0,
						voiceItem);

				// With 50 or more entries in the directory, only the single oldest file by
				// modification time is removed before this download adds one.
				List<File> childrenFile = Arrays.asList(outputDir.listFiles());
				if (childrenFile != null && childrenFile.size() >= 50) {
					Collections.sort(childrenFile, new FileModifiedComparator(this));
					File oldestFile = childrenFile.get(0);
					oldestFile.delete();
				}
				
				// 设置录音下载地址
				String url = loader.signUrl(voiceItem.getUrl());
				final String targetPath = String.format("%s/%s",
						outputDir.getAbsolutePath(), voiceItem.getSearchKey());

				String aesKey = CryptoUtil.getKey();
				// 下载录音
				switch (ServerApi.download(url, null, targetPath, loader.stopped).statusCode) {
				case 200:
					break;
				case 0:
					retCode = -10;
					failed = true;
					break;
				case 1:
					retCode = 1;
					failed = true;
					break;
				case -1:
					retCode = -11;
					failed = true;
					break;
				default:
					retCode = -12;
					failed = true;
					break;
				}

				if (failed) {
					// 删除不完整的文件
					File brokenFile = new File(targetPath);
					if (brokenFile.exists()) {
						brokenFile.delete();
					}
				} else {
					// A cancel that arrives while the transfer runs discards the finished file and
					// marks the task failed.
					if (loader.stopped.get()) {
						// 任务已放弃执行
						// 删除不完整的文件
						File brokenFile = new File(targetPath);
						if (brokenFile.exists()) {
							brokenFile.delete();
						}
						failed = true;
						retCode = -13;
					} else {
						// 解密录音文件
						File voiceFile = new File(targetPath);
						// The file under the search key is overwritten with its decrypted bytes; a
						// null decrypt result deletes it and gives -12.
						byte[] plain = CipherUtil.decrypt(aesKey, VoiceLoader.readFile(voiceFile));
						if (plain != null) {
							VoiceLoader.writeFile(plain, voiceFile);
						} else {
							if (voiceFile.exists()) {
								voiceFile.delete();
							}
							failed = true;
							retCode = -12;
						}
					}
				}

				try {
					voiceItem.setLocalDir(outputDir.getAbsolutePath());
					// Any exception above skips this line, so successed stays false and the result
					// message carries whatever retCode was set so far.
					successed = !failed;
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}

		// 清除队列
		synchronized (loader.lock) {
			// Removing the item under the loader's lock lets enqueue accept the same item again
			// once this attempt ends.
			loader.pendingItems.remove(voiceItem);
		}

		// 下载结果消息
		if (!loader.stopped.get()) {
			if (successed) {
				loader.sendMessage(VoiceLoader.MSG_DOWNLOAD_SUCCESS, voiceItem);
			} else {
				loader.sendMessageWithArg(VoiceLoader.MSG_DOWNLOAD_RESULT, retCode,
						voiceItem);
			}
		}
	}

}
