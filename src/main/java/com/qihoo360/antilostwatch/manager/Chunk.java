/*
 * Holds one received chunk: its sequence number and its decoded AMR frames.
 */
package com.qihoo360.antilostwatch.manager;

import java.util.List;

public class Chunk {
	public int seq;
	final DataStreamLoader loader;

	public List frames;

	public Chunk(DataStreamLoader loader) {
		super();
		this.loader = loader;
	}

}
