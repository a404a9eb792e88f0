package com.qihoo360.antilostwatch.ui.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.antilostwatch.elder.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog listing rows (MenuItem, ListDialogItem or any object, shown by its toString). A tap
 * reaches the item click listener with the row position; the listener dismisses the dialog.
 */
public class ListDialog extends CustomDialog {

    private final ListView listView;
    /**
     * Rows the adapter reads. Only setItems changes them.
     */
    private final List items = new ArrayList();
    private final ItemAdapter adapter = new ItemAdapter();

    public ListDialog(Context context) {
        super(context);
        listView = new ListView(context);
        listView.setAdapter(adapter);
        // The fixed body: a ListView inside the scrolling body is measured one row high.
        setFixBodyView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The title is hidden by default. setTitleVisibility shows it again.
        setTitleVisible(View.GONE);
    }

    @SuppressWarnings("unchecked")
    public void setItems(List list) {
        // Copies the elements, so later changes to the caller's list show only after another
        // setItems. A null list leaves the dialog empty.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * position is the row index, which getItemId also returns. The listener has to dismiss the
     * dialog itself.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /**
     * Alias of setOnItemClickListener.
     */
    public void setItemClickListener(AdapterView.OnItemClickListener listener) { setOnItemClickListener(listener); }

    /**
     * Alias of setOnItemClickListener.
     */
    public void setMenuClickListener(AdapterView.OnItemClickListener listener) { setOnItemClickListener(listener); }

    /**
     * Takes a View visibility constant for the title and its line.
     */
    public void setTitleVisibility(int visibility) {
        setTitleVisible(visibility);
    }

    /**
     * Takes a View visibility constant, the same as setTitleVisibility.
     */
    public void setDialogStyle(int visibility) { setTitleVisibility(visibility); }

    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // With a single view type, a recycled view is always a TextView made below.
            TextView text = (TextView) convertView;
            if (text == null) {
                text = new TextView(context);
                int padding = context.getResources().getDimensionPixelSize(R.dimen.menu_item_padding_horizontal);
                text.setPadding(padding, padding, padding, padding);
                text.setGravity(Gravity.CENTER_VERTICAL);
                text.setTextColor(context.getResources().getColor(R.color.base_dialog_content_text));
                // The dimension is already in pixels, so the unit is PX to avoid scaling it twice.
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        context.getResources().getDimensionPixelSize(R.dimen.dialog_content_text_size));
                // ListView rows need AbsListView layout params.
                text.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // A null row shows as "null". A row whose toString returns null shows blank.
            text.setText(String.valueOf(items.get(position)));
            return text;
        }
    }
}
