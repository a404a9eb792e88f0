/*
 * Request listener for saving a silent time. It forwards the first result message, with the stored
 * title, to the edit activity's handleSaveResult. It then clears both fields, so any repeat result
 * does nothing; onStart and onFinish are empty.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.http.RequestListener;

class SubmitCallback implements RequestListener {
		
		final SilentTimeEditActivity activity;
		private SilentTimeEditActivity activity2;
		private String title;
		
		public SubmitCallback(SilentTimeEditActivity activity, SilentTimeEditActivity activity2, String title) {
			this.activity = activity;
			this.activity2 = activity2;
			this.title = title;
		}
		
		@Override
		public void onStart() {
		}

		@Override
		public void onResult(int result, String msg) {
			if (activity2 != null) {
				activity2.handleSaveResult(msg, title);
				activity2 = null;
				title = null;
			}
		}

		@Override
		public void onFinish() {
		}
	}
