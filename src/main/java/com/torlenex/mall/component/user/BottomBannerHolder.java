package com.torlenex.mall.component.user;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obveren.base.widget.IndicatorText;
import com.obveren.core.base.CoreViewHolder;
import com.obveren.core.utils.glide.GlideHelper;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.router.Router;
import com.torlenex.mall.R;
import com.torlenex.mall.model.config.SkinAndAdInfo;

import java.util.ArrayList;
import java.util.LinkedList;

public class BottomBannerHolder extends CoreViewHolder {
    private ArrayList<SkinAndAdInfo.AdInfo> banners = new ArrayList<>();
    private BannerPagerAdapter pagerAdapter  = new BannerPagerAdapter();
    private ViewPager bannerPager;
    private IndicatorText indicator;

    public BottomBannerHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.app_userpage_bottom_banner, parent, false));

        bannerPager = (ViewPager) findViewById(R.id.appUserpageBannerViewPager);
        indicator = (IndicatorText) findViewById(R.id.appUserpageBannerIndicator);

        bannerPager.setAdapter(pagerAdapter);
    }

    public void refreshBanners(int type, ArrayList<SkinAndAdInfo.AdInfo> adInfos) {
        if (CollectionUtils.isNotEmpty(adInfos)) {
            // A null or empty list is ignored, so the previous banners stay shown.
            banners = adInfos;
            bannerPager.getAdapter().notifyDataSetChanged();
            if (banners.size() > 1) {
                //无限轮播：从中间位置开始
                if (bannerPager.getCurrentItem() == 0) {
                    // Starting far from 0 lets the user swipe left as well. Because it is a
                    // multiple of the size, it maps to banner 0: 3 banners start at item 3000, and
                    // 3000 % 3 = 0. This is done only at item 0 so a refresh does not jump.
                    bannerPager.setCurrentItem(banners.size() * 1000, false);
                }
                setVisiable(indicator);
                indicator.setupWithViewPager(bannerPager, banners.size());
            } else {
                setGone(indicator);
            }
        }
    }

    class BannerPagerAdapter extends PagerAdapter {
        private LinkedList<ImageView> recycledViews = new LinkedList<>();

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Removed pages are kept for reuse by instantiateItem.
            recycledViews.add((ImageView) object);
        }

        @Override
        public int getCount() {
            if (banners ==null || banners.isEmpty()) {
                return 0;
            } else if (banners.size() == 1) {
                return 1;
            } else {
                // An effectively endless count with more than one banner; pages map back to
                // banners by modulo.
                return Integer.MAX_VALUE;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A reused view gets its image and click target replaced below, so no old banner data
            // remains.
            ImageView imageView = recycledViews.poll();
            if (imageView == null) {
                imageView = new ImageView(mContext);
                imageView.setImageResource(R.drawable.app_ad_default_trc);
                imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams
                        .MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            final int realPosition = position % banners.size();
            final SkinAndAdInfo.AdInfo adInfo = banners.get(realPosition);
            GlideHelper.withContext(mContext)
                    .load(adInfo.imageUrl)
                    .placeholder(R.drawable.app_ad_default_trc)
                    .into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.from(mContext).open(adInfo.linkUrl);
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page's key object is its ImageView itself.
            return view == o;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
