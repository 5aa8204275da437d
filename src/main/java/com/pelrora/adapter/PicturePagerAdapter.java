/*
 * Pages through images given by URL, creating a zoomable view for each page when the pager asks
 * for it and loading it with Glide without disk caching. The pager's own calls add each page to
 * the container and remove it again. Because getItemPosition returns POSITION_NONE, every page is
 * rebuilt after notifyDataSetChanged.
 */
package com.pelrora.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelrora.view.ZoomImageView;

import java.util.ArrayList;

public class PicturePagerAdapter extends PagerAdapter {

    private ArrayList<ZoomImageView> mImageViews = new ArrayList<>();
    private Context mContext;
    private ArrayList<String> urlsArray;

    public PicturePagerAdapter(Context mContext, ArrayList<String> urlsArray) {
        this.mContext = mContext;
        this.urlsArray = urlsArray;
    }

    @Override
    public int getCount() {
        // A null URL list gives zero pages.
        return null == urlsArray ? 0 : urlsArray.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        Log.i("instantiateItem", "onImageLoad position:" + position);
        final ZoomImageView imageView = new ZoomImageView(mContext, null, 0);
        Glide.with(mContext)
                .load(urlsArray.get(position))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public int getItemPosition(Object object) {

        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its view, so the match is by identity.
        return view == object;
    }
}
