/*
 * Wraps each given bitmap in an ImageView once, in the constructor, and pages through those fixed
 * views. The view returned from instantiateItem is also the page key.
 */
package com.caldarix.tailwind.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页：每页一张图片。getImages() 交出这些 ImageView，离开引导页时由页面回收其中的 Bitmap。
 */
public class GuidePagerAdapter extends PagerAdapter {
    private List<ImageView> images = new ArrayList<>();

    public GuidePagerAdapter(Context context, List<Bitmap> bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            ImageView imageView = new ImageView(context);
            // CENTER_CROP fills the page and crops whatever overflows.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(bitmap);
            images.add(imageView);
        }
    }

    public List<ImageView> getImages() {
        return images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = images.get(position);
        // Each view is added when its page is created and removed in destroyItem, so it sits in
        // the container at most once.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
