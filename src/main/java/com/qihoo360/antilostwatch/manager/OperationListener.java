package com.qihoo360.antilostwatch.manager;

/**
 * Result callbacks for DeviceOperator. Mode 0 is cancel attention and mode 1 is clear data.
 */
public interface OperationListener {
	/**
	 * 操作成功。
	 * 
	 * @param mode 操作模式。0 - 取消关注；1 - 清除数据。
	 */
	void onComplete(int mode);

	/**
	 * 操作失败。
	 * @param mode 操作模式。0 - 取消关注；1 - 清除数据。
	 * @param adminTransfer 错误码为 4 时为 true。
	 */
	void onCompleteWithFlag(int mode, boolean adminTransfer);
}
