package com.qihoo360.antilostwatch.ui.activity.payment;

/**
 * 套餐列表数据刷新时回调，这时需要更新UI的价格
 *
 */
public interface RefreshCallback {
	/**
	 * 需要更新价格时回调
	 */
	public void onRefresh();
}
