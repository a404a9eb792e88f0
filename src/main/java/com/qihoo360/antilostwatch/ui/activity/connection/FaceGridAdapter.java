/*
 * Grid adapter over one page of face entries, each a ConnectionResult drawn as an icon and a name.
 * The list is FacePageView's faceItems, so it shares positions with the click handler.
 */
package com.qihoo360.antilostwatch.ui.activity.connection;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.antilostwatch.elder.R;

import java.util.List;

/**
 * desc: 表情适配器
 */
class FaceGridAdapter extends BaseAdapter {
    final FacePageView facePageView;
    private List faces;

    public FaceGridAdapter(FacePageView facePageView, List faces) {
        this.facePageView = facePageView;
        this.faces = faces;
    }

    public int getCount() {
        return faces == null ? 0 : faces.size();
    }

    public Object getItem(int position) {
        // A null list or an out-of-range position gives null instead of throwing.
        return faces != null && faces.size() > position ? faces.get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh cell is inflated on every call and convertView is not reused. Unlike getItem,
        // this method expects a valid position and a non-null list.
        View view = LayoutInflater.from(facePageView.getContext()).inflate(R.layout.layout_face_grid_view_item, null);
        ImageView icon = (ImageView) view.findViewById(R.id.item_icon);
        TextView text = (TextView) view.findViewById(R.id.item_text);

        ConnectionResult result = (ConnectionResult) faces.get(position);
        icon.setImageResource(result.resourceId);
        text.setText(result.name);
        return view;
    }
}
