/*
 * Shows kid photos from a list of URL strings. setPhotos replaces the list and refreshes the view,
 * and getView draws each row either from the image loader's cache or with a default picture. When
 * a photo is not cached yet, getView shows the default picture and asks the loader for the URL, so
 * the row changes only when the adapter is drawn again later.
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
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.cache.LruImageCache;

import java.util.ArrayList;

public class KidPhotoAdapter extends BaseAdapter {
	/**
	 * Holds URL strings; getView casts each element to String.
	 */
	private ArrayList photoUrls = new ArrayList();
	private Context context = null;
	private LayoutInflater inflater = null;
	private ImageLoader imageLoader = null;

	public KidPhotoAdapter(final Context context, final ImageLoader loader) {
		super();
		this.context = context;
		this.imageLoader = loader;
		this.inflater = LayoutInflater.from(this.context);
	}

	/**
	 * Copies the caller's elements rather than keeping its list, and null simply clears the
	 * photos.
	 */
	public void setPhotos(final ArrayList photos) {
		this.photoUrls.clear();
		if (photos != null)
			this.photoUrls.addAll(photos);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.photoUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return this.photoUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused.
		convertView = this.inflater.inflate(R.layout.layout_kid_photo, null);
		final ImageView photoView = (ImageView) convertView
				.findViewById(R.id.kid_photo);
		final String imageUrl = (String) this.photoUrls.get(position);
		// A null or empty URL gets the default picture without touching the loader.
		if(TextUtils.isEmpty(imageUrl)){
			photoView.setImageResource(R.drawable.share_child_care_default);
		}else{
			// Assumes the loader's cache is an LruImageCache; any other cache type throws
			// ClassCastException.
			final LruImageCache imageCache = (LruImageCache) this.imageLoader
					.getImageCache();
			// On a cache hit the bitmap is drawn at once; otherwise the default picture stays
			// until a later redraw finds the bitmap.
			if (imageCache.isCache(imageUrl)) {
				photoView.setImageBitmap(imageCache.getBitmap(imageUrl));
			} else {
				photoView.setImageResource(R.drawable.share_child_care_default);
				this.imageLoader.get(imageUrl, null);
			}
		}
		return convertView;
	}
}
