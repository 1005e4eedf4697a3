/*
 * Shows a skin background and a looping ad carousel on the user page, both driven by one
 * skin-and-ad response. reqSkinAndAdInfo fetches that response, one request at a time. freshUi
 * compares it with the last applied one in modelPage, redraws only what changed and caches it. The
 * adapter reports a huge page count for two or more ads and maps each position back into the list
 * with modulo, and circleRunnalbe advances the pager every five seconds while the fragment is
 * resumed. The banner stays hidden until ads arrive.
 */
package com.torlenex.mall.component.user;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obveren.base.base.BaseFragment;
import com.obveren.base.widget.IndicatorText;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.SafeRunnable;
import com.obveren.core.utils.glide.GlideHelper;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.amdroid.tools.PhoneUtils;
import com.torlenex.android.common.util.DataCache;
import com.torlenex.android.router.Router;
import com.torlenex.mall.R;
import com.torlenex.mall.api.repository.MallRepository;
import com.torlenex.mall.model.config.SkinAndAdInfo;

import java.util.ArrayList;
import java.util.LinkedList;

public class TrcUserPageBottomBannerFragment extends BaseFragment {
    /**
     * Set before a request and cleared in both callbacks, so calls made while one is in flight are
     * dropped.
     */
    private boolean isRequesting = false;
    /**
     * Last response applied; while it is null, freshUi redraws both the skin and the ads.
     */
    private SkinAndAdInfo modelPage;
    private ViewPager pager;
    private IndicatorText indicator;
    /**
     * Read by the adapter on every call, so replacing it plus notifyDataSetChanged changes the
     * pages.
     */
    private ArrayList<SkinAndAdInfo.AdItem> adsList = new ArrayList<>();
    private BannerPagerAdapter circleAdsAdapter = new BannerPagerAdapter();
    private Handler handler = new Handler();
    /**
     * Public so the host can supply its background view; while it is null the skin step is
     * skipped.
     */
    public ImageView imgBgSkin;

    public static TrcUserPageBottomBannerFragment getInstance() {
        return new TrcUserPageBottomBannerFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates and requests only when rootView is null; later calls return the same hierarchy
        // without a new request.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_userpage_bottom_banner, container, false);
            rootView.setClickable(true);
            initViews(rootView);
            reqSkinAndAdInfo();
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        // Hidden until freshUi receives at least one ad.
        setGone(rootView);
        pager = (ViewPager) findViewById(R.id.appUserpageBannerViewPager);
        indicator = (IndicatorText) findViewById(R.id.appUserpageBannerIndicator);
        adsList = new ArrayList<>();
        pager.setAdapter(circleAdsAdapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reqSkinAndAdInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Clears every pending post on the handler so only one tick is queued, then reschedules itself
     * and moves one page right, but only while resumed and with more than one ad. Once a tick
     * finds the fragment not resumed, the loop stops until freshUi posts it again.
     */
    private Runnable circleRunnalbe = new SafeRunnable() {
        @Override
        public void execute() {
            handler.removeCallbacksAndMessages(null);
            if (isResumed()) {
                if (adsList != null && adsList.size() > 1) {
                    handler.postDelayed(this, 5000);
                    pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                }
            }
        }
    };

    public void reqSkinAndAdInfo() {
        // Nothing is requested while rootView is null, since freshUi touches views; a call from
        // onCreate in that state does nothing.
        if (null == rootView) return;
        if (isRequesting) return;
        isRequesting = true;
        this.run(MallRepository.getSkinAndAdList(), new HttpCallback<SkinAndAdInfo>() {
            @Override
            public void onSuccess(SkinAndAdInfo skinAndAdInfo) {
                isRequesting = false;
                if (null != skinAndAdInfo) freshUi(skinAndAdInfo);
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                isRequesting = false;
            }
        });
    }

    private void freshUi(SkinAndAdInfo skinAndAdInfo) {
        // An identical response needs no redraw and no cache write.
        if (PhoneUtils.isEqual(skinAndAdInfo, modelPage)) {
            return;
        }
        if (modelPage == null || !PhoneUtils.isEqual(skinAndAdInfo.skin, modelPage.skin)) {
            //渲染肤色
            if (imgBgSkin != null) {
                // An empty image URL falls back to the bundled background; otherwise Glide loads
                // the URL with that drawable as placeholder.
                if (!CollectionUtils.isNotEmpty(skinAndAdInfo.skin.imageUrl)) {
                    imgBgSkin.setImageResource(R.drawable.app_trc_mypage_bg);
                } else {
                    GlideHelper.withActivity(getActivity()).load(skinAndAdInfo.skin.imageUrl).placeholder(R.drawable.app_trc_mypage_bg).into(imgBgSkin);
                }
            }
        }
        if (null != skinAndAdInfo.ads && skinAndAdInfo.ads.size() > 0) {
            //渲染广告
            setVisiable(rootView);
            // The carousel is redrawn and the five-second timer started only on first data or when
            // the ad list differs.
            if (modelPage == null || !PhoneUtils.isEqual(adsList, skinAndAdInfo.ads)) {
                adsList = skinAndAdInfo.ads;
                handler.postDelayed(circleRunnalbe, 5000);
                pager.getAdapter().notifyDataSetChanged();
                if (adsList.size() > 1) {
                    if (pager.getCurrentItem() == 0) {
                        // Starting far from 0 leaves room to swipe both ways: with 3 ads the pager
                        // jumps to 3000, which modulo 3 is the first ad.
                        pager.setCurrentItem(adsList.size() * 1000, false);
                    }
                    setVisiable(indicator);
                    indicator.setupWithViewPager(pager, adsList.size());
                } else {
                    // A single ad has nothing to page through, so its indicator is hidden.
                    setGone(new View[]{indicator});
                }
            }
        } else {
            // With no ads, the whole banner is hidden, while the skin drawn above stays.
            setGone(rootView);
        }
        // Stored only after drawing, so the comparisons above always see the previous response.
        modelPage = skinAndAdInfo;
        DataCache.put("APP_USER_PAGE_BOTTOM_BANNER", skinAndAdInfo);
    }

    /**
     * Keeps ImageViews removed by destroyItem and hands them out again in instantiateItem.
     */
    class BannerPagerAdapter extends PagerAdapter {
        private LinkedList<ImageView> recycledViews = new LinkedList<>();

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            recycledViews.add((ImageView) object);
        }

        @Override
        public int getCount() {
            if (adsList == null || adsList.isEmpty()) {
                return 0;
            }
            if (adsList.size() == 1) {
                return 1;
            }
            // Integer.MAX_VALUE pages make the loop look endless; instantiateItem folds each
            // position into the list.
            return Integer.MAX_VALUE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A recycled view keeps its old size, scale type and last image until Glide replaces
            // it; only new views get the default drawable and match-parent size.
            ImageView imageView = recycledViews.poll();
            if (imageView == null) {
                imageView = new ImageView(getContext());
                imageView.setImageResource(R.drawable.app_ad_default_trc);
                imageView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // For example, position 3001 with 3 ads gives index 1.
            int realPos = position % adsList.size();
            final SkinAndAdInfo.AdItem ad = adsList.get(realPos);
            GlideHelper.withActivity(getActivity())
                    .load(ad.imageUrl).placeholder(R.drawable.app_ad_default_trc).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each page routes to the link of the ad captured when it was built.
                    Router.with(getActivity()).navigate(ad.link);
                }

            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the ImageViews themselves, so identity is the match.
            return view == object;
        }
    }
}
