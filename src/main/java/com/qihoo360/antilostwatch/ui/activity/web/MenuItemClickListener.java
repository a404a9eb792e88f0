/*
 * Handles a tap in the list dialog by position: 0 opens the image picker, 1 the camera and 2 the
 * file picker. The dialog is dismissed after any choice.
 */
package com.qihoo360.antilostwatch.ui.activity.web;

import android.view.View;
import android.widget.AdapterView;

import com.qihoo360.antilostwatch.ui.view.ListDialog;

class MenuItemClickListener implements  AdapterView.OnItemClickListener {
	
	final WebViewFragment fragment;
	final ListDialog dialog;
	
	MenuItemClickListener(WebViewFragment fragment, ListDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, 
			int position, long id) {
		switch(position) {
		case 0: 
			fragment.openImagePicker();			
			break;
		case 1: 
			fragment.openCamera();
			break;
		case 2:
			fragment.openFilePicker();
			break;
		// Any other position answers with a null file result.
		default:
			fragment.deliverFileResult(null);
			break;
		}
		dialog.dismiss();
	}
}
