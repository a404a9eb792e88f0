/*
 * Mutable holder that pairs a change label with a count.
 */
package com.qihoo360.antilostwatch.model;

public class DataChangeEvent {

	// 数据改变时的原因描述
	public String label;
	// 数量
	public int count;
	
	public DataChangeEvent(){
		count = 0;
		label = "";
	}
}
