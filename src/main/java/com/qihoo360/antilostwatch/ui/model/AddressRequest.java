/*
 * Abstract base that holds a label and a protected data object. Subclasses supply weight and value
 * as doubles, and since there is no setter, they assign data directly.
 */
package com.qihoo360.antilostwatch.ui.model;

public abstract class AddressRequest {

	public abstract double getWeight();

	public abstract double getValue();

	protected Object data;

	private String label;

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * 获取标示
	 */
	public String getLabel() {
		return label;
	}

	public Object getData() {
		return data;
	}
}
