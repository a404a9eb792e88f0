/*
 * Layout that shows one page of up to eight faces in a grid. loadPage builds it: it inflates the
 * page layout into this view, fetches the page from FaceResourceMapper, and wires a
 * FaceGridAdapter and a FaceItemClickListener to the shared faceItems list. The click handler
 * reads the selection listener when a tap happens, so the listener can be set before or after
 * loadPage.
 */
package com.qihoo360.antilostwatch.ui.activity.connection;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.ui.view.GridViewForScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * desc ：显示满页的表情
 */
public class FacePageView extends LinearLayout {
    private GridView gridView;
    private FaceGridAdapter adapter;
    List faceItems = new ArrayList();
    FaceSelectionListener faceLayoutStateListener;

    public FacePageView(Context context) {
        super(context);
    }

    public FacePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadPage(int page) {
        inflate(getContext(), R.layout.layout_face_page_view, this);

        List faces = FaceResourceMapper.getFacePage(page, 8);
        gridView = (GridViewForScrollView) findViewById(R.id.grid_view);
        // The list is cleared and refilled in place so that the adapter and the click handler keep
        // indexing the same list.
        faceItems.clear();
        faceItems.addAll(faces);
        adapter = new FaceGridAdapter(this, faceItems);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new FaceItemClickListener(this));
    }

    public FaceSelectionListener getFaceLayoutStateListener() {
        return faceLayoutStateListener;
    }

    public void setFaceLayoutStateListener(FaceSelectionListener faceLayoutStateListener) {
        this.faceLayoutStateListener = faceLayoutStateListener;
    }
}
