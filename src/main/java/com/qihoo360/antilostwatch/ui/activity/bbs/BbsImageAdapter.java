/*
 * Adapter that shows picked image paths, each as a thumbnail with a close button, where an empty
 * path stands for the add-image tile. setImages replaces the backing list and refreshes the view.
 * getView fills a thumbnail from the shared LruImageCache, or shows a placeholder and starts a
 * load through the ImageLoader. Close clicks go through one BbsImageRemoveClickListener back to
 * the hosting UploadImageActivity.
 */
package com.qihoo360.antilostwatch.ui.activity.bbs;

import android.content.Context;
import android.graphics.Bitmap;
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

/**
 * 图片列表适配器
 */
public class BbsImageAdapter extends BaseAdapter {
    /**
     * Path strings in display order; an empty string is the add-image slot, shown with no close
     * button.
     */
    private ArrayList items = new ArrayList();
    Context context = null;
    private LayoutInflater inflater = null;
    private ImageLoader imageLoader = null;
    /**
     * One listener is shared by every row, and the path to remove travels in each close button's
     * tag.
     */
    private View.OnClickListener removeClickListener = new BbsImageRemoveClickListener(this);

    public BbsImageAdapter(Context context, ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
        inflater = LayoutInflater.from(this.context);
    }

    public void setImages(ArrayList selectedImages) {
        // Clearing before copying means a null argument leaves the adapter empty instead of
        // keeping the old items.
        items.clear();

        if (selectedImages != null) {
            items.addAll(selectedImages);
        }
        notifyDataSetChanged();
    }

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
        // A fresh row is inflated on every call and convertView is never reused, so nothing from
        // an earlier position carries over.
        convertView = inflater.inflate(R.layout.layout_kid_photo_edit, null);
        ImageView iv = (ImageView) convertView.findViewById(R.id.kid_photo);
        ImageView closeImage = (ImageView) convertView.findViewById(R.id.close);

        String imagePath = (String)items.get(position);
        if (TextUtils.isEmpty(imagePath)) {//添加图片项
            iv.setImageResource(R.drawable.kid_add_image_default);
            closeImage.setVisibility(View.INVISIBLE);
        } else {
            LruImageCache imageCache = (LruImageCache) imageLoader.getImageCache();
            if (imageCache.isCache(imagePath)) {
                Bitmap bitmap = imageCache.getBitmap(imagePath);
                iv.setImageBitmap(bitmap);
            } else {
                iv.setImageResource(R.drawable.share_child_care_default);
                // The load has no per-request listener, so the placeholder stays until a later
                // getView finds the bitmap in the cache.
                imageLoader.get(imagePath, null);
            }
            // The tag tells the shared remove listener which path this close button belongs to.
            closeImage.setTag(imagePath);
            closeImage.setVisibility(View.VISIBLE);
            closeImage.setOnClickListener(removeClickListener);
        }
        return convertView;
    }
}
