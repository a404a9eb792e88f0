/*
 * Re-encodes an AMR file frame by frame to another AMR bit rate with the native decoder and
 * encoder, and can check a file's first frame against an expected rate. start runs transcode on a
 * worker thread next to a TimeoutWatchdog. Both threads read listener and transcodeThread, and the
 * watchdog ends the frame loop by cancelling the listener. Output goes to a .temp file beside the
 * destination and is moved over it only when the input is used up. Completion and error callbacks
 * are skipped once the listener is cancelled.
 */
package com.qihoo360.antilostwatch.amr;

import android.os.SystemClock;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class AmrConverter {
	/**
	 * Size of the PCM buffer that each decoded frame is written into before it is re-encoded.
	 */
	private static int frameBufferSize = 320;

	ConvertListener listener;
	Thread transcodeThread;
	private Thread watchdogThread;

	/**
	 * Interrupting the sleeping watchdog makes it exit before its timeout check. The reference is
	 * cleared only when the thread was still alive.
	 */
	final void stopWatchdog() {
		if ((watchdogThread != null) && (watchdogThread.isAlive())) {
			watchdogThread.interrupt();
			watchdogThread = null;
		}
	}

	/**
	 * Moves the temp output over dstFile only when the temp file exists and is larger than 500
	 * bytes; otherwise both files are left as they are. An existing dstFile is deleted first so
	 * that the rename has a free target.
	 */
	private void replaceFile(String srcFile, String dstFile) {
		File src = new File(srcFile);
		if (!src.exists()) {
			return;
		}

		if (src.length() > 500) {
			File dst = new File(dstFile);
			if (dst.exists() && dst.isFile()) {
				dst.delete();
			}

			src.renameTo(dst);
		}
	}

	/**
	 * Looks up expectFreq in the parallel tables to get a frame size, then compares it with the
	 * size of the first frame after the 6-byte magic. For 12200 the expected size is 31; a first
	 * header byte of 0x3C gives index 7, size 31, so the result is true. A file with nothing after
	 * the magic returns false. A missing file, an unknown rate or an out-of-table index throws.
	 */
	public static boolean matchesBitRate(String filePath, int expectFreq) {
		File file = null;
		boolean match = false;
		try {
			file = new File(filePath);
			if ((!file.exists()) || (!file.isFile())) {
				throw new Exception("File not exist: " + filePath);
			}

			int expectFrameSize = 0;
			for (int i = 0; i < AmrTables.BIT_RATES.length; ++i) {
				if (expectFreq == AmrTables.BIT_RATES[i]) {
					expectFrameSize = AmrTables.FRAME_SIZES[i];
					break;
				}
			}
			if (expectFrameSize == 0) {
				throw new Exception("Amr bit rate error.");
			}

			InputStream in = null;
			try {
				in = new FileInputStream(file);

				in.skip(6);

				int header = in.read();
				if (header != -1) {
					// The mode index is bits 3 to 6 of the frame header byte.
					int frameIdx = (header >> 3) & 0x0F;
					if (frameIdx >= AmrTables.FRAME_SIZES.length) {
						throw new Exception("Amr frame header error.");
					}
					int frameSize = AmrTables.FRAME_SIZES[frameIdx];
					if (frameSize == expectFrameSize) {
						match = true;
					}
				}
			} catch (Exception e) {
				throw e;
			} finally {
				if (in != null)
					try {
						in.close();
					} catch (Exception e) {
					}
			}
		} catch (Exception e) {
			// the exception reaches the caller although no throws clause is declared
			throw AmrConverter.<RuntimeException>sneakyThrow(e);
		}
		return match;
	}

	/**
	 * The cast to T is unchecked and erased, so any Throwable is rethrown without the compiler
	 * asking for it to be declared. The RuntimeException return type lets callers write throw
	 * sneakyThrow(e), so that path counts as ending.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Decodes one whole frame (header byte plus payload) to PCM and re-encodes it at dstfreq. On
	 * any exception the input frame is returned unchanged, so the output keeps that frame at its
	 * source rate and the conversion goes on.
	 */
	private byte[] transcodeFrame(byte[] srcData, int dstfreq, AmrDecoderHandler decoder, AmrEncoderHandler encoder) {
		byte[] dstData = srcData;
		try {
			byte pcmData[] = new byte[frameBufferSize];
			decoder.decode(srcData, pcmData);
			dstData = encoder.encodeFrames(pcmData, dstfreq);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return dstData;
	}

	/**
	 * Interrupts without waiting. The frame loop itself tests only the listener's cancel flag.
	 */
	final void stopTranscodeThread() {
		if (transcodeThread != null && transcodeThread.isAlive()) {
			transcodeThread.interrupt();
			transcodeThread = null;
		}
	}

	public void setListener(ConvertListener listener) {
		this.listener = listener;
	}

	/**
	 * Threads from an earlier run are interrupted but not joined, so an old transcode may still be
	 * running when the new one starts. The watchdog starts before the worker, so its 3-second
	 * window covers the whole conversion.
	 */
	public void start(String srcFile, String dstFile, int dstBitRate) {
		stopWatchdog();
		stopTranscodeThread();

		watchdogThread = new Thread(new TimeoutWatchdog(this));
		watchdogThread.start();

		transcodeThread = new Thread(new ConvertTask(this, srcFile, dstFile, dstBitRate));
		transcodeThread.start();
	}

	/**
	 * Runs on the calling thread and copies the 6-byte magic. For each source frame it then reads
	 * the header byte, looks up the payload size, reads the payload and writes the transcoded
	 * frame. A cancelled run stops without onComplete and leaves the .temp file in place. A
	 * payload cut short by end of file makes readFully throw EOFException, which is reported
	 * through onError.
	 */
	public boolean transcode(String srcFile, String dstFile, int dstFreq) {
		long start = SystemClock.elapsedRealtime();
		try {
			DataInputStream srcInputStream = null;
			InputStream srcFileInputStream = null;
			OutputStream dstFileOutputStream = null;
			AmrEncoderHandler encoder = null;
			AmrDecoderHandler decoder = null;
			try {
				File srcFileObj = new File(srcFile);

				if ((!srcFileObj.exists()) || (!srcFileObj.isFile())) {
					throw new Exception("File not exist." + srcFile);
				}

				// Writing to a sibling temp file keeps an existing dstFile intact until all of the
				// input has been converted.
				String tmpfile = dstFile + ".temp";
				File tmpFileObj = new File(tmpfile);

				// Creates the destination directory when needed so that the FileOutputStream below
				// can open the temp file.
				File parentFile = tmpFileObj.getParentFile();
				if (!parentFile.exists() || !parentFile.isDirectory()) {
					parentFile.mkdirs();
				}

				if ((!tmpFileObj.exists()) || (!tmpFileObj.isFile())) {
					tmpFileObj.delete();
				}

				decoder = new AmrDecoderHandler();
				decoder.init();

				encoder = new AmrEncoderHandler();
				encoder.init();

				dstFileOutputStream = new FileOutputStream(tmpfile);
				srcFileInputStream = new FileInputStream(srcFileObj);
				srcInputStream = new DataInputStream(srcFileInputStream);

				dstFileOutputStream.write(AmrTables.HEADER);

				// The source's first 6 bytes are skipped without being checked, so the source must
				// start with the same magic as HEADER.
				srcInputStream.skipBytes(6);

				byte[] outData = null;
				while ((listener == null) || (!listener.isCancelled())) {
					int header = srcInputStream.read();

					// End of input is the only normal exit. The temp file replaces dstFile if it
					// is over 500 bytes, and onComplete runs unless the listener is cancelled.
					if (header == -1) {
						replaceFile(tmpfile, dstFile);
						if ((listener != null) && (!listener.isCancelled()))
							listener.onComplete();
						break;
					}

					int frameIdx = (header >> 3) & 0x0F;
					if (frameIdx >= AmrTables.FRAME_SIZES.length) {
						throw new Exception("Amr frame header error.");
					}
					int frameSize = AmrTables.FRAME_SIZES[frameIdx];
					// The buffer is reused while consecutive frames share a size; for example,
					// index 7 needs 31 + 1 = 32 bytes.
					if ((outData == null) || (outData.length != frameSize + 1)) {
						outData = new byte[frameSize + 1];
					}

					// The header byte is kept at outData[0] because the decoder takes the whole
					// frame.
					outData[0] = (byte) header;
					srcInputStream.readFully(outData, 1, frameSize);

					dstFileOutputStream.write(transcodeFrame(outData, dstFreq, decoder, encoder));
				}
			} catch (Exception e) {
				throw e;
			} finally {
				// Streams and native handles are released on every exit, including cancel and
				// error. exit is called on the encoder and decoder only once they have been
				// constructed.
				if (srcInputStream != null)
					try {
						srcInputStream.close();
					} catch (Exception ignored) {
					}
				if (srcFileInputStream != null)
					try {
						srcFileInputStream.close();
					} catch (Exception ignored) {
					}
				if (dstFileOutputStream != null)
					try {
						dstFileOutputStream.close();
					} catch (Exception ignored) {
					}
				if (encoder != null)
					encoder.exit();
				if (decoder != null)
					decoder.exit();
			}
		} catch (Exception e) {
			// Errors are swallowed here and reported only to a listener that has not been
			// cancelled.
			e.printStackTrace();
			if ((listener != null) && (!listener.isCancelled()))
				listener.onError(e);
		}
		long duration = SystemClock.elapsedRealtime() - start;

		return false;
	}
}
