/*
 * Shows the add-watch choices: a scan button and a second button whose HTML text comes from a
 * resource. On every resume it queries all stored users through the host activity. With no users,
 * the title bar's left view is hidden, dragging is disabled and the second button is shown;
 * otherwise the reverse.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.qihoo360.antilostwatch.elder.R;

import java.util.List;

public class AddWatchMainFragment extends Fragment {

	Context context;

	private Button scanButton, buyDeviceButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Kept for onViewCreated, which uses it to load the button text.
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_addwatch_main, container, false);
	}

	@Override
    public void onDestroyView() {
        super.onDestroyView();
    }

	@Override
	public void onResume() {
		super.onResume();
		// Assumes the host is AddWatchMainActivity; any other host throws ClassCastException here.
		AddWatchMainActivity mainActivity = (AddWatchMainActivity) getActivity();
		List userList = (mainActivity).getDbHelper().getUserDao().queryForAll();
		// A null list and an empty list are treated alike.
		if (userList == null || userList.size() == 0) {
			mainActivity.titleBar.setLeftViewVisibility(View.INVISIBLE);
			mainActivity.setDragEnabled(false);
			buyDeviceButton.setVisibility(View.VISIBLE);
		} else {
			mainActivity.titleBar.setLeftViewVisibility(View.VISIBLE);
			buyDeviceButton.setVisibility(View.GONE);
			mainActivity.setDragEnabled(true);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Bound here because onViewCreated runs before onResume, which needs buyDeviceButton.
		scanButton = (Button) view.findViewById(R.id.item_scan);
		scanButton.setOnClickListener(new AddWatchScanClickListener(this));
		
		buyDeviceButton = (Button) view.findViewById(R.id.buy_device);
		buyDeviceButton.setText(Html.fromHtml(context.getString(R.string.addwatch_change_account)));
		buyDeviceButton.setOnClickListener(new AddWatchLoginClickListener(this));
	}

}
