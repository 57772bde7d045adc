/*
 * Shows the home slides as a swipeable image pager that is filled from the server. The constructor
 * inflates the layout into this view and binds the fields. load then sets the pager height,
 * fetches the slides unless they are already loaded, and on success installs an adapter that
 * builds one tappable ImageView per slide from the banners field.
 */
package com.mimevan.excelzl.app.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.manager.base.ApiResult;

import java.util.ArrayList;
import java.util.List;

import app.api.SlideRouter;
import app.model.Banner;
import callback.ResultCallback;
import max.main.MaxContext;

/**
 * Only the XML-inflation constructor exists, so this view must be declared in a layout file.
 */
public class HomeBannerView extends LinearLayout {
    Element bannerBinder;
    public HomeBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        bannerBinder = new Element(this);
        // The layout is inflated into this view before binding, so the fields can be bound to
        // views from that layout.
        MaxContext.of(context).layoutInflateResId(R.layout.view_home_banner, bannerBinder, true);
        MaxContext.of(context).binder(this);
    }

    Element vp_banner;

    List<Banner> banners = new ArrayList<>();
    boolean loaded;

    /**
     * Sets the banner height in px and shows the home slides; a tap opens the slide's target.
     * Slides already shown are kept unless refresh is true. Without slides the view hides.
     */
    public void load(int height, boolean refresh) {
        // The height is applied on every call, even when the early return below skips fetching.
        vp_banner.height(height);

        if (loaded && !refresh) {
            return;
        }

        final MaxContext maxContext = MaxContext.of(getContext());
        SlideRouter.create(maxContext).loadHomeSlides(new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                // On failure loaded stays false, so the next load call fetches again even without
                // refresh, and the slides and visibility already shown stay as they are.
                if (!result.isSuccess()) {
                    return;
                }

                loaded = true;
                List<Banner> list = result.getData(List.class);
                // Null data becomes an empty list, so getCount returns 0 and the view is hidden.
                banners = list == null ? new ArrayList<>() : list;
                setVisibility(banners.size() > 0 ? View.VISIBLE : View.GONE);

                // Each successful load installs a fresh adapter, which reads the banners list
                // assigned just above.
                vp_banner.toView(ViewPager.class).setAdapter(new PagerAdapter() {
                    @Override
                    public int getCount() {
                        return banners.size();
                    }

                    @Override
                    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                        return view == object;
                    }

                    @NonNull
                    @Override
                    public Object instantiateItem(@NonNull ViewGroup container, int position) {
                        // The banner is captured as final so a tap opens the slide at this
                        // position.
                        final Banner banner = banners.get(position);

                        ImageView imageView = new ImageView(container.getContext());
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                        maxContext.element(imageView).loadImage(banner.getImage());
                        imageView.setOnClickListener(v -> SlideRouter.create(maxContext).openSlideItem(banner));
                        return imageView;
                    }

                    @Override
                    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                        // Removes the ImageView returned by instantiateItem, which
                        // isViewFromObject matches by identity.
                        container.removeView((View) object);
                    }
                });
            }
        });
    }
}
