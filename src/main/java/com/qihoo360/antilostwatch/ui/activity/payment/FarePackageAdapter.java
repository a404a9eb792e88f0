/*
 * Adapter that shows one row per FarePackage, with the package name, a discount label and a check
 * mark on the selected package. Rows are recycled through a FarePackageViewHolder kept in the row
 * view's tag. Every notifyDataSetChanged also fires the optional RefreshCallback, such as
 * FragmentRefresher, which calls updatePrice, so the price follows the list.
 */
package com.qihoo360.antilostwatch.ui.activity.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.antilostwatch.dao.model.FarePackage;
import com.qihoo360.antilostwatch.elder.R;

import java.util.ArrayList;

public class FarePackageAdapter extends BaseAdapter {
	
	private LayoutInflater inflater = null;
	/**
	 * Holds the caller's list reference rather than a copy. Changes the caller makes, such as
	 * toggling checkCharge, appear after notifyDataSetChanged.
	 */
	private ArrayList packages = null;
	private Context context = null;
	private RefreshCallback callback = null;
	
	public FarePackageAdapter(Context context,ArrayList list) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		packages = list;
	}

	/**
	 * The label shows only for a discount strictly between 0 and 10. For example, 8.5 is formatted
	 * into pkg_discount, while 0 or 10 hides the label.
	 */
	private void bindDiscount(TextView view,FarePackage farePackage) {
		if (farePackage.getPkgDiscount() > 0.0f && farePackage.getPkgDiscount() < 10.0f) {
			view.setText(context.getString(R.string.pkg_discount, farePackage.getPkgDiscount()));
			view.setVisibility(View.VISIBLE);
		}
		else {
			view.setVisibility(View.GONE);
		}		
	}
	
	public void setRefreshCallback(RefreshCallback cb) {
		callback = cb;
	}
	
	@Override
	public int getCount() {
		return packages.size();
	}

	@Override
	public Object getItem(int position) {
		return packages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FarePackageViewHolder holder = null;
		// A new row is inflated and its views are looked up once. Recycled rows reuse the holder
		// from the tag.
		if (null == convertView) {
			holder = new FarePackageViewHolder(this);
			convertView = inflater.inflate(R.layout.charge_item_layout, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.pkg_name);		
			holder.discountView = (TextView) convertView.findViewById(R.id.pkg_discount);
			holder.checkBox = (ImageView) convertView.findViewById(R.id.check_box);
			convertView.setTag(holder);
		}
		else {
			holder = (FarePackageViewHolder) convertView.getTag();
		}
		
		FarePackage farePackage = (FarePackage) packages.get(position);
		holder.nameView.setText(farePackage.getPackageName());
		bindDiscount(holder.discountView,farePackage);
		if (farePackage.isCheckCharge()) {
			holder.checkBox.setVisibility(View.VISIBLE);
		}
		else {
			// INVISIBLE keeps the check mark's space, so unchecked rows keep the same layout as
			// checked ones.
			holder.checkBox.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// The callback is optional and runs after the base notification, once the adapter has been
		// invalidated.
		if (null != callback) {
			callback.onRefresh();
		}
	}	
}
