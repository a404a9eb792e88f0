/*
 * Receives encrypted, sequence-numbered chunks of AMR audio frames for one session, puts them back
 * in order and streams them through an in-process pipe to an AmrPlayer. receiveData decodes and
 * decrypts each payload, splits it into frames, inserts it into chunks sorted by seq and moves
 * consecutive chunks into readyChunks. A SendLoopTask thread decides when to flush readyChunks
 * into the pipe, and it jumps over gaps once enough data has arrived. A timer thread reports
 * stalls to the listener. start must be called first, because it sets the sessionId that
 * receiveData checks and that the send loop runs on; reset or closeStreams stops the session.
 */
package com.qihoo360.antilostwatch.manager;

import android.content.Context;
import android.os.SystemClock;
import android.util.Base64;

import com.qihoo.messenger.util.EncodingUtil;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.amr.AmrPlayer;
import com.qihoo360.antilostwatch.manager.crypto.CipherUtil;
import com.qihoo360.antilostwatch.manager.crypto.CryptoUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DataStreamLoader {
	/**
	 * The six-byte magic that begins an AMR file.
	 */
	public static final byte[] amrHeader = new byte[] { '#', '!', 'A', 'M', 'R', '\n' };
	/**
	 * Payload length after the one-byte frame header, indexed in splitFrames by bits 3 to 6 of
	 * that header byte.
	 */
	private static final int[] frameSizes = new int[] { 12, 13, 15, 17, 19, 20, 26, 31 };

	private static DataStreamLoader instance;

	/**
	 * Active session id; 0 means no session, and the send loop runs only while it is above 0.
	 */
	int sessionId = 0;
	/**
	 * Despite the names, both count frames: receiveData adds each chunk's frame count, and the
	 * send loop adds the frames it writes plus an estimate for skipped chunks.
	 */
	int bytesReceived = 0;
	int bytesSent = 0;

	/**
	 * Stays 25000 until the first chunk sets it to three chunk durations; TimeoutTask relies on
	 * this to choose the timeout type.
	 */
	long timeoutMs = 25000;
	DataStreamLoadListener listener;
	/**
	 * All received chunks, kept sorted by seq; copy-on-write, so the send loop can iterate while
	 * receiveData inserts.
	 */
	List chunks = new CopyOnWriteArrayList();
	/**
	 * Chunks queued in sequence order and waiting to be written to the pipe.
	 */
	List readyChunks = new CopyOnWriteArrayList();
	/**
	 * Seq of the last chunk queued into readyChunks, or -1 before any has been queued.
	 */
	int lastSeq = -1;

	private int maxSeq = -1;
	/**
	 * Writer end of the pipe, fed by the send loop; the decoder reads the connected pipeIn through
	 * dataIn.
	 */
	PipedOutputStream pipeOut = null;
	PipedInputStream pipeIn = null;
	DataInputStream dataIn = null;
	private Thread timeoutThread;
	private Thread pipeThread;
	private Thread requestThread;
	private AmrPlayer decoder;
	private long startTime = 0;
	/**
	 * Frames per second since the first chunk, set in receiveData and read by the send loop.
	 */
	int speed = 0;
	float progress = 0;

	private DataStreamLoader() {

	}

	public static DataStreamLoader getInstance() {
		if (instance == null) {
			instance = new DataStreamLoader();
		}
		return instance;
	}

	/**
	 * Each frame's first byte carries its type in bits 3 to 6, which picks the payload length from
	 * frameSizes, and the frame is stored together with that byte. For example, header 0x3C gives
	 * type 7, a 31-byte payload and a 32-byte frame. A truncated last frame or any other exception
	 * stops parsing and returns the frames read so far. Null or empty input gives an empty list.
	 */
	private List splitFrames(byte[] data) {
		List ret = new ArrayList();
		if (data == null || data.length == 0) {
			return ret;
		}
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		try {
			while (true) {
				int firstByte = dis.read();
				if (firstByte == -1) {
					break;
				}
				int frameType = (firstByte >> 3) & 0X0F;
				int frameSize = frameSizes[frameType];
				byte[] frame = new byte[frameSize + 1];
				frame[0] = (byte) firstByte;
				dis.readFully(frame, 1, frameSize);
				ret.add(frame);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * The thread waits in 50 ms steps, then flushes readyChunks into the pipe, and repeats until
	 * the target frame count is sent or an exception, such as the interrupt from closeStreams,
	 * ends it. target is the expected total frame count, and margin is the chunk duration in
	 * seconds.
	 */
	private class SendLoopTask implements Runnable {

		final int target;
		final int margin;

		SendLoopTask(int target, int margin) {
			this.target = target;
			this.margin = margin;
		}

		public void run() {
			try {
				// The first wait may last up to 12 s; every later wait is 3 s unless it is cut
				// short.
				int lastSleep = 12000;
				while (sessionId > 0) {
					int bytesSlept = 0;
					while (true) {
						if (lastSleep > bytesSlept) {
							// 睡眠时间未结束的逻辑
							Thread.sleep(50);
							bytesSlept += 50;
							int localBufferedBytes = 0;
							Iterator it = readyChunks.iterator();
							while (it.hasNext()) {
								Chunk chunk = (Chunk) it.next();
								localBufferedBytes += chunk.frames.size();
							}

							// Without a measured speed, the loop simply sleeps out the whole wait.
							if (speed > 0) {
								int recordRate = estimateBuffered(speed);
								if (lastSleep == 12000) {
									// (1 + progress) * target / recordRate seconds, minus margin,
									// in ms. For example, target 300, progress 0, rate 20 and
									// margin 10 give (15 - 10) * 1000 = 5000 ms. With 5000 ms or
									// more still left and over 100 frames queued, the first flush
									// starts early.
									int remoteBufferedTime = (int) (((1 + progress) * target / recordRate - margin) * 1000);
									if (remoteBufferedTime <= lastSleep - bytesSlept && localBufferedBytes > 100) {
										// 预估时间不超过剩余等待时间且本地已有足够的包，开始发送
										break;
									}
								} else {
									// On later waits, once more than 100 received frames are
									// unsent or everything has arrived, the loop stops waiting for
									// missing chunks.
									if (bytesReceived - bytesSent > 100 || bytesReceived >= target) {
										int oldlastseq = lastSeq;
										// Queues the first chunk whose seq is above lastSeq,
										// jumping any gap before it.
										Iterator chunksIterator = chunks.iterator();
										while (chunksIterator.hasNext()) {
											Chunk chunk = (Chunk) chunksIterator.next();
											if (chunk.seq < lastSeq + 1) {
												continue;
											}
											// 跳过缺失的包，取下一个已到达的包
											readyChunks.add(chunk);
											lastSeq = chunk.seq;
											break;
										}
										try {
											// Counts the skipped chunks as sent, at the average
											// frames per chunk, so the target check can still be
											// reached. For example, 400 frames over 20 chunks,
											// with lastSeq moving from 4 to 7, adds 20 * 2 = 40.
											// If chunks is empty, the division throws and nothing
											// is added.
											int averageChunkSize = bytesReceived / chunks.size();
											int addSent = averageChunkSize * Math.max(0, lastSeq - oldlastseq - 1);
											bytesSent += addSent;
										} catch (Exception e) {
											e.printStackTrace();
										}

										// Then queues the chunks that follow on in sequence after
										// the jump, stopping at the next gap.
										chunksIterator = chunks.iterator();
										while (chunksIterator.hasNext()) {
											Chunk chunk = (Chunk) chunksIterator.next();
											if (chunk.seq == lastSeq + 1) {
												readyChunks.add(chunk);
												lastSeq = chunk.seq;
												continue;
											}
											if (chunk.seq > lastSeq + 1) {
												break;
											}
										}
										if (readyChunks.size() > 10 || bytesReceived >= target) {
											// 已有超过10个连续的包或已全部接收，可以开始发送
											break;
										}
									}
									// 预估剩余时间，必要时缩短等待时间
									int remoteWaitSeconds = (target - bytesReceived) / recordRate;
									// Integer seconds until the rest should arrive; for example,
									// 60 frames left at 20 per second gives 3000 ms.
									int remoteWaitTime = remoteWaitSeconds * 1000;
									if (remoteWaitTime <= lastSleep - bytesSlept) {
										lastSleep = bytesSlept + remoteWaitTime;
									}
									continue;
								}
							}
						} else {
							// 睡眠时间结束的逻辑
							break;
						}
					}
					// Flush: writes every queued chunk; a write can block while the pipe buffer is
					// full, until the decoder reads from it.
					int sent = 0;
					while (readyChunks.size() > 0) {
						Chunk chunk = (Chunk) readyChunks.remove(0);
						writeChunk(chunk);
						bytesSent += chunk.frames.size();
						sent += chunk.frames.size();
					}
					// Once all expected frames count as sent, a 0xFF byte follows the last frame,
					// the blended rate is saved and the loop ends; a target of 0 never ends it
					// this way.
					if (bytesSent >= target && target != 0) {
						try {
							pipeOut.write(-1);
							pipeOut.flush();
						} catch (IOException e) {
							e.printStackTrace();
						}
						if (speed > 0) {
							reportProgress(speed);
						}
						break;
					}
					lastSleep = 3000;
				}
			} catch (Exception e) {
				// Any exception, including an interrupt during sleep, ends the thread.
				return;
			} finally {
				// On completion the listener gets the session id before reset clears it to 0.
				if (bytesSent >= target && target != 0) {
					if (listener != null) {
						listener.onComplete(sessionId);
					}
					reset();
				}
			}
		}

	}

	private void startRequestThread(int duration, int target) {
		// The argument order matters here: duration becomes the loop's margin.
		requestThread = new Thread(new SendLoopTask(target, duration));
		requestThread.start();
	}

	/**
	 * Each frame is written as one length byte followed by the frame's bytes; frames are at most
	 * 32 bytes, so the length fits in the byte that write(int) keeps. onPrepare fires before a
	 * session's first frame, while bytesSent is still 0.
	 */
	private void writeChunk(Chunk chunk) throws IOException {
		if (listener != null && bytesSent == 0) {
			listener.onPrepare();
		}
		int size = chunk.frames.size();
		for (int i = 0; i < size; i++) {
			byte[] frame = (byte[]) chunk.frames.get(i);
			int frameSize = frame.length;
			pipeOut.write(frameSize);
			pipeOut.write(frame);
			pipeOut.flush();
		}
	}

	/**
	 * Stops any earlier player before a new one reads from input; a failure to create or start the
	 * player is only logged.
	 */
	private void startDecoder(DataInputStream input) {
		if (decoder != null) {
			decoder.stop();
			decoder = null;
		}
		try {
			decoder = new AmrPlayer(input, null);
			decoder.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Blends the stored rate with the current one at 9 to 1; for example, stored 20 and current 40
	 * give (180 + 40) / 10 = 22. A rate of 0 or less returns the stored rate.
	 */
	private int estimateBuffered(int avgRate) {
		int limit = getBufferLimit();
		if (avgRate > 0) {
			// 已保存的速率与当前速率按9:1加权
			int estimate = (limit * 9 + avgRate) / 10;
			return estimate;
		}
		return limit;
	}

	/**
	 * The key is derived from the saved token and qid.
	 */
	private byte[] decodeWithKey(byte[] cipherBytes) {
		return CipherUtil.decrypt(CryptoUtil.deriveKey(WatchApplication.getPreferences().getToken(), WatchApplication.getPreferences()
				.getQid()), cipherBytes);
	}

	/**
	 * Pipe setup and the decoder start run on their own thread, while the 25 s timer starts at
	 * once.
	 */
	private void startThreads() {
		pipeThread = new Thread(new PipeSetupTask());
		pipeThread.start();
		startTimeoutThread();
	}

	/**
	 * Connects the pipe pair and starts the decoder on its reading end; a failed connect is only
	 * logged.
	 */
	private class PipeSetupTask implements Runnable {
		public void run() {
			try {
				pipeIn = new PipedInputStream();
				pipeOut = new PipedOutputStream();
				try {
					pipeOut.connect(pipeIn);
				} catch (IOException e) {
					e.printStackTrace();
				}
				dataIn = new DataInputStream(pipeIn);
				startDecoder(dataIn);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Leaves the chunk lists and bytesSent as they are. Setting sessionId to 0 also ends the send
	 * loop's outer loop.
	 */
	private void closeStreams() {
		sessionId = 0;
		bytesReceived = 0;
		if (decoder != null) {
			decoder.stop();
			decoder = null;
		}
		if (requestThread != null) {
			try {
				if (requestThread.isAlive()) {
					requestThread.interrupt();
				}
			} catch (Exception e) {
			}
			requestThread = null;
		}
		stopTimeoutThread();
		if (pipeOut != null) {
			try {
				pipeOut.close();
			} catch (IOException e) {
			}
			pipeOut = null;
		}
		if (pipeIn != null) {
			try {
				pipeIn.close();
			} catch (IOException e) {
			}
			pipeIn = null;
		}
		if (dataIn != null) {
			try {
				dataIn.close();
			} catch (IOException e) {
			}
			dataIn = null;
		}
	}

	/**
	 * Fires at most one timeout, after timeoutMs, unless interrupted. Type 0 means no chunk has
	 * arrived yet, because the first chunk changes timeoutMs to a multiple of 3000, which can
	 * never equal 25000. Type 1 means chunks arrived but no frame was written, and type 2 means
	 * frames were written.
	 */
	private class TimeoutTask implements Runnable {
		public void run() {
			try {
				Thread.sleep(timeoutMs);
				if (listener != null) {
					int timeoutType = 0;
					if (timeoutMs != 25000) {
						if (bytesSent == 0) {
							timeoutType = 1;
						} else {
							timeoutType = 2;
						}
					}
					listener.onTimeout(timeoutType);
				}
			} catch (InterruptedException e) {
			}
		}
	}

	private void startTimeoutThread() {
		timeoutThread = new Thread(new TimeoutTask());
		timeoutThread.start();
	}

	private void stopTimeoutThread() {
		if (timeoutThread != null && timeoutThread.isAlive()) {
			timeoutThread.interrupt();
		}
	}

	/**
	 * Saves the blended rate, so getBufferLimit starts from it next time.
	 */
	final void reportProgress(int avgRate) {
		int recordRate = estimateBuffered(avgRate);
		SettingsStore.getInstance(WatchApplication.appContext).setPushRecordRate(recordRate);
	}

	/**
	 * Uses 20 when no rate is stored or the stored rate is 0 or less.
	 */
	private int getBufferLimit() {
		int recordRate = SettingsStore.getInstance(WatchApplication.appContext).getPushRecordRate();
		if (recordRate <= 0) {
			recordRate = 20;
		}
		return recordRate;
	}

	/**
	 * data is URL-encoded Base64, start is the chunk's seq, duration its length in seconds and
	 * target the expected total frame count. Empty data, or data for a session other than the
	 * current one, is ignored.
	 */
	public void receiveData(Context ctx, String cipher, int SessionId, int start, int duration, int target, String data) {
		if (data == null || data.length() == 0) {
			return;
		}
		if (this.sessionId != SessionId) {
			return;
		}
		boolean firstChunk = startTime == 0;
		if (startTime == 0) {
			startTime = SystemClock.elapsedRealtime();
		}
		// The first chunk of a session sets the timer to three chunk durations and restarts it,
		// starts the send loop and calls onStart.
		if (firstChunk) {
			timeoutMs = duration * 1000 * 3;
			stopTimeoutThread();
			startTimeoutThread();
			startRequestThread(duration, target);
			if (listener != null) {
				listener.onStart();
			}
		}
		try {
			byte[] cipherBytes = EncodingUtil.base64DecodeBytes(URLDecoder.decode(data, "UTF-8"), Base64.NO_WRAP);
			byte[] plain = decodeWithKey(cipherBytes);
			List frames = splitFrames(plain);
			int len = frames.size();
			if (len > 0) {
				try {
					Chunk chunk = new Chunk(this);
					chunk.seq = start;
					chunk.frames = frames;
					// Scanning from the end, index ends at the earliest trailing chunk with a
					// larger seq. For example, seqs 0, 1, 3, 4 with start 2 give index 2. A
					// duplicate seq is placed after the existing one.
					int index = -1;
					for (int i = chunks.size() - 1; i >= 0; i--) {
						if (((Chunk) chunks.get(i)).seq > start) {
							index = i;
						} else {
							break;
						}
					}
					if (index >= 0 && index < chunks.size()) {
						chunks.add(index, chunk);
					} else {
						chunks.add(chunk);
					}
					// A chunk that continues the sequence is queued, followed by stored chunks
					// that carry on from it; the walk starts at list position lastSeq and stops at
					// the first gap.
					if (start == lastSeq + 1) {
						readyChunks.add(chunk);
						lastSeq = start;
						for (int i = lastSeq; i < chunks.size(); i++) {
							Chunk c = (Chunk) chunks.get(i);
							if (c.seq == lastSeq + 1) {
								readyChunks.add(c);
								lastSeq = c.seq;
							} else {
								if (c.seq > lastSeq + 1) {
									break;
								}
							}
						}
					}
					if (maxSeq < start) {
						maxSeq = start;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				bytesReceived += len;

				// Needs two or more chunks; for example, 200 frames 4000 ms after the first chunk
				// gives 50.
				if (chunks.size() > 1) {
					long elapseTime = SystemClock.elapsedRealtime() - startTime;
					speed = (int) (bytesReceived / (elapseTime / 1000f));
				}

				// For example, maxSeq 10 with 8 chunks held gives 0.2; maxSeq 0 is skipped to
				// avoid dividing by zero.
				if (maxSeq != 0) {
					progress = (float) (maxSeq - chunks.size()) / maxSeq;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setListener(DataStreamLoadListener listener) {
		this.listener = listener;
	}

	/**
	 * Also called by the send loop once a session completes.
	 */
	public void reset() {
		sessionId = 0;
		bytesReceived = 0;
		bytesSent = 0;
		chunks.clear();
		readyChunks.clear();
		closeStreams();
	}

	/**
	 * Resets counters, sequence state, speed, progress and the 25 s timer before starting the pipe
	 * and timer threads.
	 */
	public void start(int sessionId) {
		this.sessionId = sessionId;
		bytesReceived = 0;
		bytesSent = 0;
		chunks.clear();
		readyChunks.clear();

		timeoutMs = 25000;
		lastSeq = -1;
		maxSeq = -1;
		startTime = 0;
		speed = 0;
		progress = 0;

		startThreads();
	}

}
