/*
 * Lookup tables for AMR: the file's magic header, plus bit rate and payload size per mode index,
 * where the payload follows the frame's one-byte header.
 */
package com.qihoo360.antilostwatch.amr;

public class AmrTables {
	public static final byte[] HEADER = new byte[] { '#', '!', 'A', 'M', 'R', '\n' };

	public static final int[] BIT_RATES = new int[] { 4750, 5150, 5900, 6700, 7400, 7950, 10200, 12200 };

	/**
	 * Each value decodes with (b >> 3) & 0x0F to its own index; for example, 12 gives 1.
	 */
	public static final byte[] BIT_OFFSETS = new byte[] { 4, 12, 20, 28, 36, 44, 52, 60 };

	public static final int[] FRAME_SIZES = new int[] { 12, 13, 15, 17, 19, 20, 26, 31, };
}
