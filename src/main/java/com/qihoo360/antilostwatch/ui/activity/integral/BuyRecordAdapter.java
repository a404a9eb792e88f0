/*
 * List adapter that shows the purchase records held in the record activity's records list, one row
 * each with name, price, time and state. Count and items read that shared list directly, so after
 * the activity changes it the adapter must be notified before the list redraws. Each row is
 * inflated once, its four text views are cached in a view holder stored as the row's tag, and
 * recycled rows reuse that holder for later positions.
 */
package com.qihoo360.antilostwatch.ui.activity.integral;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.ui.activity.integral.model.BuyRecordItem;

class BuyRecordAdapter extends BaseAdapter {
	final IntegralBuyRecordActivity activity;

	BuyRecordAdapter(IntegralBuyRecordActivity activity) {
		this.activity = activity;
	}
	
	public BuyRecordItem getRecord(int position) {
		return (BuyRecordItem) activity.records.get(position);
	}
	
	@Override
	public int getCount() {
		return activity.records.size();
	}

	@Override
	public Object getItem(int position) {
		return getRecord(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BuyRecordViewHolder viewHolder = null;
		if (convertView == null) {
			// Inflated with a null parent, so layout parameters from the list are not applied to
			// the row root.
			convertView = activity.layoutInflater.inflate(R.layout.layout_integral_buy_record_list_item, null);
			viewHolder = new BuyRecordViewHolder(activity);
			viewHolder.nameView = (TextView)convertView.findViewById(R.id.item_name);
			viewHolder.priceView = (TextView)convertView.findViewById(R.id.item_price);
			viewHolder.timeView = (TextView)convertView.findViewById(R.id.item_time);
			viewHolder.stateView = (TextView)convertView.findViewById(R.id.item_state);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (BuyRecordViewHolder)convertView.getTag();
		}
		BuyRecordItem record = (BuyRecordItem) activity.records.get(position);
		// A null entry leaves a recycled row showing the text of the record it last displayed.
		if (record != null) {
			// Price and time are raw map values put into string templates; name and state are cast
			// to String and shown as they are.
			String price = activity.getString(R.string.integral_gift_buy_record_price, record.get("trade_cost"));
			String time = activity.getString(R.string.integral_gift_buy_record_time, record.get("trade_time"));
	    	viewHolder.nameView.setText((String) record.get("goods_name"));
	    	viewHolder.priceView.setText(price);
	    	viewHolder.timeView.setText(time);
	    	viewHolder.stateView.setText((String) record.get("state"));
		}
		return convertView;
	}
}
