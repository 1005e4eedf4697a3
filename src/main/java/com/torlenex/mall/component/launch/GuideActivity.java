/*
 * Shows a swipeable guide of full-screen images, one page per entry in guideImages, with a dot
 * indicator tied to the pager. The last page carries a button that opens the main page through the
 * router and closes the guide. As soon as the guide opens, onCreate passes
 * AppConfig.getMemoryCache() to UserConfig.setGuidePageVersion, rather than waiting for the user
 * to press the button. LaunchActivity shows this screen when AppConfig.checkGuidePageVersion() is
 * true. The gesture and touch callbacks do nothing and return false.
 */
package com.torlenex.mall.component.launch;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obveren.base.account.AppConfig;
import com.obveren.base.account.UserConfig;
import com.obveren.base.widget.Indicator;
import com.obveren.core.utils.glide.GlideHelper;
import com.torlenex.amdroid.tools.DimenUtil;
import com.torlenex.android.router.Router;
import com.torlenex.mall.R;
import com.torlenex.mall.base.ModuleBaseActivity;
import com.torlenex.mall.utils.annotation.LayoutId;
import com.torlenex.mall.utils.annotation.ViewId;

@LayoutId(value = R.layout.app_activity_guide)
public class GuideActivity extends ModuleBaseActivity implements GestureDetector.OnGestureListener, View.OnTouchListener {

    @ViewId(value = R.id.viewPager)
    private ViewPager viewPager;

    @ViewId(value = R.id.indicator)
    private Indicator indicator;

    /**
     * Page order follows this array, and its length sets both the page count and which page gets
     * the button: with four entries, the button goes on position 3.
     */
    private int[] guideImages = {
            R.drawable.app_guide_1,
            R.drawable.app_guide_2,
            R.drawable.app_guide_3,
            R.drawable.app_guide_4
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserConfig.setGuidePageVersion(AppConfig.getMemoryCache());
        // viewPager and indicator are read right after super.onCreate, so they must be bound by
        // then. The adapter is set before the indicator is linked to the pager.
        viewPager.setAdapter(pagerAdapter);
        indicator.setUpWithViewPager(viewPager);
        // The indicator gets its dot count from the adapter, which is four here.
        indicator.setCount(pagerAdapter.getCount());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returning false leaves each event unconsumed.
     */
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    /**
     * As a field initializer, this runs while the activity is constructed, before onCreate uses
     * it. It comes after guideImages, which getCount reads.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return guideImages.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the FrameLayout that instantiateItem returned for this position.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(GuideActivity.this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrameLayout frameLayout = new FrameLayout(GuideActivity.this);
            // -1 is MATCH_PARENT in both directions. The one params object is shared by the frame
            // and the image.
            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(-1, -1);
            frameLayout.setLayoutParams(fl);
            imageView.setLayoutParams(fl);
            // A white colour is shown while the image loads and if loading fails.
            GlideHelper.withActivity(GuideActivity.this).load(guideImages[position])
                    .placeholder(R.color.white).error(R.color.white).into(imageView);
            frameLayout.addView(imageView);
            // the last page gets a button that opens the main page
            if (position == guideImages.length - 1) {
                Button button = new Button(GuideActivity.this);
                button.setTextColor(Color.parseColor("#FFFFFF"));
                button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                button.setBackgroundResource(R.drawable.app_guide_btn);
                FrameLayout.LayoutParams lp =
                        new FrameLayout.LayoutParams(DimenUtil.dpToPx(180f), DimenUtil.dpToPx(35f));
                lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                lp.bottomMargin = DimenUtil.dpToPx(36f);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Finishing after opening the main page keeps Back from returning to the
                        // guide.
                        Router.with(GuideActivity.this).open("trmall://main");
                        GuideActivity.this.finish();
                    }
                });

                frameLayout.addView(button, lp);
            }
            container.addView(frameLayout);
            return frameLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity is the match.
            return view == object;
        }
    };
}
