/*
 * Grid adapter for the photos being edited on the issue screen. Each String entry is either an
 * image path or an empty string. A path is drawn from the shared LRU cache or fetched through
 * Volley and gets a delete button wired to PhotoDeleteListener. An empty string is drawn as the
 * add-photo placeholder.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.qihoo360.antilostwatch.cache.LruImageCache;
import com.qihoo360.antilostwatch.elder.R;

import java.util.ArrayList;

public class KidPhotoEditAdapter extends BaseAdapter {

    /**
     * Holds its own copy of the entries; setPhotos clears it and copies the caller's items in, so
     * later changes to the caller's list are not seen.
     */
    private ArrayList photos = new ArrayList();
    /**
     * Package-visible because PhotoDeleteListener reads it and acts only when it is a
     * KidSearchIssueActivity.
     */
    Context context = null;

    private LayoutInflater inflater = null;
    private ImageLoader imageLoader = null;

    /**
     * One listener serves every delete button; it tells the photos apart by the path stored in
     * each button's tag.
     */
    private View.OnClickListener deleteListener = new PhotoDeleteListener(this);

    public KidPhotoEditAdapter(Context context, com.android.volley.toolbox.ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * A null list just empties the grid; either way the grid is told to redraw.
     */
    public void setPhotos(ArrayList photos) {
        this.photos.clear();

        if (photos != null) {
            this.photos.addAll(photos);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item = inflater.inflate(R.layout.layout_kid_photo_edit, null);

        ImageView photoImage = (ImageView) item.findViewById(R.id.kid_photo);
        ImageView close = (ImageView) item.findViewById(R.id.close);

        String imagePath = (String) photos.get(position);
        // An empty or null path marks the add-photo slot, which shows the placeholder and hides
        // the delete button.
        if (TextUtils.isEmpty(imagePath)) {
            photoImage.setImageResource(R.drawable.kid_add_image_default);
            close.setVisibility(View.INVISIBLE);
        } else {
            // The loader's cache must be an LruImageCache or this cast throws. On a miss the
            // default picture is shown and a fetch starts with no listener, so the photo appears
            // only on a later redraw once it is cached.
            LruImageCache cache = (LruImageCache) imageLoader.getImageCache();
            if (cache.isCache(imagePath)) {
                photoImage.setImageBitmap(cache.getBitmap(imagePath));
            } else {
                photoImage.setImageResource(R.drawable.share_child_care_default);
                imageLoader.get(imagePath, null);
            }

            // The path rides in the button's tag so the shared delete listener knows which photo
            // to remove.
            close.setTag(imagePath);
            close.setVisibility(View.VISIBLE);
            close.setOnClickListener(deleteListener);
        }

        return item;
    }
}
