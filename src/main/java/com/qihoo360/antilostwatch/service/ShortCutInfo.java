/*
 * Mutable shortcut record of name, code, raw bytes and type, tied to the ShortCutSerivce passed
 * in.
 */
package com.qihoo360.antilostwatch.service;

public class ShortCutInfo {
	final ShortCutSerivce service;
	public String name;
	public String code;
	public byte[] data;
	public int type;

	public ShortCutInfo(ShortCutSerivce service) {
		this.service = service;
	}
}
