/*
 * Pages through an array of image URLs in a ViewPager, giving each page a zoomable image view that
 * Glide fills. Images are fit-centered at up to 1000x1000 with no disk cache, and a solid color is
 * shown for a null URL or a failed load. Each page's inflated layout serves as its own key object,
 * so isViewFromObject compares views directly and destroyItem removes that same view.
 */
package com.fenmerel.fenmerel.Adapters;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.fenmerel.fenmerel.R;
import com.zolad.zoominimageview.ZoomInImageView;

public class SlidingImage_Adapter extends PagerAdapter {


    private String[] urls;
    private LayoutInflater inflater;
    private Context context;
    RequestOptions optionFoto;

    public SlidingImage_Adapter(Context context, String[] urls) {
        this.context = context;
        this.urls=urls;
        inflater = LayoutInflater.from(context);
        optionFoto = new RequestOptions()
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(1000, 1000)
                .fallback(R.color.imageLoaderColor)
                .error(R.color.imageLoaderColor);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return urls.length;
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View imageLayout = inflater.inflate(R.layout.slidingimages_layout, view, false);

        // The layout must contain a ZoomInImageView with id image, since the Glide load targets it
        // directly.
        ZoomInImageView imageView = imageLayout.findViewById(R.id.image);
        DrawableCrossFadeFactory factory =
                new DrawableCrossFadeFactory.Builder()
                        .setCrossFadeEnabled(true)
                        .build();

        Glide.with(context)
                .asBitmap()
                .load(urls[position])
                .transition(BitmapTransitionOptions.withCrossFade(factory))
                .apply(optionFoto)
                .into(imageView);

        view.addView(imageLayout, 0);

        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }



    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {}

    /**
     * Returning null here and ignoring restoreState means the adapter keeps no state of its own,
     * and pages are rebuilt from urls.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

}
