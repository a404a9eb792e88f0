/*
 * Shows one stored KidSearchInfo record, looked up by the kid_id extra, as text fields and a photo
 * grid. onCreate loads the record and, if it is found, builds the edit button and the views.
 * bindInfo copies the record into them, and it runs again when an edit returns RESULT_OK for
 * request code 1. Photos load through a Volley queue owned by this activity and the shared
 * LruImageCache; onDestroy stops the queue and detaches the default image listener.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.file.ImageToFileLoader;
import com.qihoo360.antilostwatch.dao.model.KidSearchInfo;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.cache.LruImageCache;
import com.qihoo360.antilostwatch.ui.activity.ScrollerBaseUIActivity;

public class KidSearchDetailActivity extends ScrollerBaseUIActivity {

    private GridView photoGridView = null;
    private KidPhotoAdapter photoAdapter = null;

    private LruImageCache imageCache = LruImageCache.getInstance();
    private ImageToFileLoader imageLoader = null;
    private RequestQueue requestQueue = null;
    private DetailImageListener defaultImageListener = null;

    /**
     * Package-private, so same-package listeners built with this activity can read the record; it
     * is replaced on each reload.
     */
    KidSearchInfo kidInfo = null;

    private TextView editTextView = null;

    private TextView kidNameView = null;
    private TextView kidSexView = null;
    private TextView kidAgeView = null;
    private TextView missTimeView = null;
    private TextView missLocView = null;
    private TextView parentTelView = null;
    private TextView parentQQView = null;
    private TextView summaryView = null;

    private AdapterView.OnItemClickListener photoClickListener = new DetailPhotoClickListener(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK triggers a reload by the current record's id, so
        // edits show without reopening the screen.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            kidInfo = queryKidInfo(kidInfo.getId());
            bindInfo(kidInfo);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBackButton();
        setTitleText(R.string.kid_my_issue);

        // A missing extra reads as id 0. If the record is not found or the query fails, the screen
        // finishes before any layout is inflated.
        kidInfo = queryKidInfo(getIntent().getIntExtra("kid_id", 0));
        if (kidInfo == null) {
            finish();
        } else {
            // The edit button reads kidInfo's status, so it is built only after the record is
            // known to exist.
            initEditButton();

            final View root = layoutInflater.inflate(R.layout.layout_kid_info_detail, null);
            addMainView(root);

            initViews();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both are null-checked because the not-found path in onCreate finishes without calling
        // initViews.
        if (defaultImageListener != null) {
            defaultImageListener.detach();
        }
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    private String getGenderText(int gender) {
        // 0 maps to gender_0, and every other value, not only 1, maps to gender_1.
        return gender == 0 ? getString(R.string.gender_0) : getString(R.string.gender_1);
    }

    private void initImageLoader() {
        // Each screen gets its own request queue. The loader shares the single LruImageCache
        // instance.
        requestQueue = Volley.newRequestQueue(activity, null, 1);
        imageLoader = new ImageToFileLoader(requestQueue, imageCache);

        defaultImageListener = new DetailImageListener(this);
        // DetailImageListener is set as the loader's default listener and kept in a field so that
        // onDestroy can detach it.
        imageLoader.setDefaultImageListener(defaultImageListener);
    }

    final void refreshPhotos() {
        // Does nothing until initViews has created the adapter.
        if (photoAdapter != null) {
            photoAdapter.notifyDataSetChanged();
        }
    }

    public void initEditButton() {
        editTextView = (TextView) layoutInflater.inflate(R.layout.layout_titlebar_right_textview, null);
        editTextView.setText(R.string.edit);

        final DetailEditClickListener listener = new DetailEditClickListener(this);
        titleBar.setRightView(editTextView, listener);

        // Status 2 hides the edit action with INVISIBLE, which keeps its space in the title bar;
        // any other status shows it.
        if (kidInfo.getStatus() == 2) {
            titleBar.setRightViewVisibility(View.INVISIBLE);
        } else {
            titleBar.setRightViewVisibility(View.VISIBLE);
        }
    }

    private KidSearchInfo queryKidInfo(int id) {
        KidSearchInfo kidInfo = null;
        try {
            // Returns the first row whose id column equals id; any exception is swallowed and
            // yields null, the same as no match.
            kidInfo = getDbHelper().getKidSearchInfoDao().queryBuilder().where().eq("id", id).queryForFirst();
        } catch (Exception e) {
        }

        return kidInfo;
    }

    private void bindInfo(KidSearchInfo kidInfo) {
        kidNameView.setText(kidInfo.getName());
        kidSexView.setText(getGenderText(kidInfo.getSex()));
        kidAgeView.setText(AgeFormatter.formatAge(activity, kidInfo.getAge()));
        missTimeView.setText(kidInfo.getMissTime());
        missLocView.setText(kidInfo.getAddr());
        parentTelView.setText(kidInfo.getParentTel());
        parentQQView.setText(kidInfo.getParentQQ());
        // The summary is inserted into a string resource, and the result is parsed as HTML.
        summaryView.setText(Html.fromHtml(getString(R.string.kid_baby_summary_format, kidInfo.getSummary())));

        // Passing the photo URLs again lets the grid reflect a reloaded record.
        photoAdapter.setPhotos(kidInfo.getKidImageUrls());
    }

    private void initViews() {
        // The loader has to exist before the adapter, which is built with it.
        initImageLoader();

        photoGridView = (GridView) findViewById(R.id.kid_ph_gridview);
        photoAdapter = new KidPhotoAdapter(activity, imageLoader);
        photoGridView.setAdapter(photoAdapter);
        photoAdapter.setPhotos(kidInfo.getKidImageUrls());
        photoGridView.setOnItemClickListener(photoClickListener);

        kidNameView = (TextView) findViewById(R.id.kid_name);
        kidSexView = (TextView) findViewById(R.id.kid_sex);
        kidAgeView = (TextView) findViewById(R.id.kid_age);
        missTimeView = (TextView) findViewById(R.id.kid_miss_time);
        missLocView = (TextView) findViewById(R.id.kid_miss_loc);
        parentTelView = (TextView) findViewById(R.id.kid_parent_tel);
        parentQQView = (TextView) findViewById(R.id.kid_parent_qq);
        summaryView = (TextView) findViewById(R.id.kid_baby_summary);

        // Every view is looked up before bindInfo, which writes to each of them.
        bindInfo(kidInfo);
    }

}
