/*
 * Selects all the text in the verify-code field, focuses the field and asks the input method to
 * show the soft keyboard for it.
 */
package com.qihoo360.antilostwatch.ui.activity;

class VerifyCodeFocusTask implements Runnable {

	final AddWatchVerifyCodeFragment fragment;

	VerifyCodeFocusTask(AddWatchVerifyCodeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.codeEdit.setSelection(0, fragment.codeEdit.getText().length());
		fragment.codeEdit.requestFocus();
		fragment.inputMethodManager.showSoftInput(fragment.codeEdit, 0);
	}

}
