/*
 * Shows image urls from the intent as full-screen pages in a ViewPager built in code, with no
 * layout file. Each page is an ImageView made on demand and filled by Glide, which caches on disk.
 * When a page leaves the pager, its Glide load is cleared before the view is removed.
 */
package com.meldatia.base.view.image;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

/**
 * Full-screen pictures, one page per url of EXTRA_IMAGE_URLS, opening at EXTRA_IMAGE_INDEX.
 * Tapping a picture closes the viewer.
 */
public class ImagePagerActivity extends Activity {

    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";

    private ViewPager mPager;
    private ArrayList<String> urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
        // A missing url list becomes empty, which gives a black screen with no pages instead of a
        // crash in getCount.
        if (urls == null) {
            urls = new ArrayList<>();
        }
        int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);

        mPager = new ViewPager(this);
        mPager.setBackgroundColor(Color.BLACK);
        mPager.setAdapter(new ImagePagerAdapter());
        setContentView(mPager);
        // An out-of-range index is ignored and the pager stays on page 0. Index 0 needs no call,
        // since the pager starts there.
        if (index > 0 && index < urls.size()) {
            mPager.setCurrentItem(index);
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so matching is by identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImagePagerActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // PagerAdapter requires the view to be added to the container before instantiateItem
            // returns.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            Glide.with(ImagePagerActivity.this)
                    .load(urls.get(position))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            // Clearing cancels any load still running for this view and releases its image before
            // the view is dropped.
            Glide.clear(view);
            container.removeView(view);
        }
    }
}
