/*
 * Builds the list of message rows under the detail view, run one second after the data arrives via
 * postDelayed. It first records the geometry MessageInfoView uses for dragging and sliding. It
 * then inflates one row per message, fills each row through the view's own time and text helpers,
 * and gives it a DetailItemClickListener tied to the same view. Finally it reports the message
 * count and clears the loading flag.
 */
package com.qihoo360.antilostwatch.ui.view.messagedetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.antilostwatch.dao.model.PushMessage;
import com.qihoo360.antilostwatch.elder.R;

import java.util.List;

import org.json.JSONObject;

class DetailListPopulator implements Runnable {
    final MessageInfoView info;
    final Object data;

    DetailListPopulator(MessageInfoView viewInfo, Object list) {
        info = viewInfo;
        data = list;
    }

    @Override
    public void run() {
        // Unchecked cast. A null list skips all geometry setup, the listener call and the loading
        // reset.
        List<PushMessage> dataList = (List<PushMessage>) data;
        info.contentHeight = info.contentView.getHeight();
        if (dataList != null) {
            info.centerTranslation = info.topView.getTop();
            // The drag range is 20dp, and the Top position lies 120dp above the top view's current
            // top.
            info.dragRange = info.dimenHelper.dpToPx(20.0F);
            info.topTranslation = info.centerTranslation
                    - info.dimenHelper.dpToPx(120.0F);

            // one list row per message
            if (dataList.size() > 1) {
                // Rows are built only for two or more messages; a single message leaves the list
                // empty but is still counted below.
                int size = dataList.size();
                LayoutInflater inflater = (LayoutInflater) info.context
                        .getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE);
                // itemViews is cleared so that indexOf in DetailItemClickListener matches this
                // batch's rows.
                info.itemViews.clear();
                for (int i = 0; i < size; i++) {
                    LinearLayout viewitem = (LinearLayout) inflater
                            .inflate(R.layout.layout_message_detail_info_listitem,
                                    null);
                    viewitem.setTag(dataList.get(i));
                    TextView time = (TextView) viewitem
                            .findViewById(R.id.arrivedTime);
                    TextView description = (TextView) viewitem
                            .findViewById(R.id.description);
                    PushMessage msg = (PushMessage) dataList.get(i);
                    JSONObject other = new JSONObject();
                    info.parseOther(other, msg);
                    time.setText(info.formatTime(msg));

                    info.fillDetailText(other, msg, description);
                    // The row for the message already shown in detail is hidden but still added,
                    // so itemViews and itemData stay index-aligned.
                    if (info.message.getId() == msg.getId())
                        viewitem.setVisibility(View.GONE);
                    info.listArea.addView(viewitem);
                    info.itemViews.add(viewitem);
                    info.itemData.add(other);
                    viewitem.setOnClickListener(new DetailItemClickListener(this));
                }
            }

            if (info.detailListener != null) {
                info.detailListener.onItemsLoaded(dataList.size());
            }

            info.loading = false;
        }
    }
}
