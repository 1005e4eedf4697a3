/*
 * Drives a bottom tab bar. setTabs replaces the item list and rebinds everything. Each
 * TabViewHolder sizes its cell to an equal share of the screen width and applies selection state,
 * title and icon height from its TabBarItem, then forwards taps to the TabSelectListener. Icons
 * come from a resource id stored in the item or, when that id is negative, from two downloaded
 * bitmaps that are combined off the main thread into a state-based drawable. The holder remembers
 * its bound item so that a download finishing after a rebind is discarded.
 */
package com.torlenex.mall.component.main;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obveren.core.base.CoreViewHolder;
import com.obveren.core.utils.image.ImageLoader;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.amdroid.tools.DimenUtil;
import com.torlenex.android.common.util.Logger;
import com.torlenex.mall.R;
import com.torlenex.mall.model.TabBarItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BottomTabAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private List<TabBarItem> tabs = new ArrayList<>();
    private TabSelectListener tabSelectListener;

    public BottomTabAdapter(Activity activity, TabSelectListener tabSelectListener) {
        this.tabSelectListener = tabSelectListener;
        this.activity = activity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TabViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TabViewHolder) holder).bind(position);
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    /**
     * The list is stored as given, not copied, and every visible holder is rebound.
     */
    public void setTabs(List<TabBarItem> tabs) {
        this.tabs = tabs;
        notifyDataSetChanged();
    }

    interface TabSelectListener {
        void onTabSelected(int position);
    }

    /**
     * Inner class so it can read the adapter's tabs, activity and listener. Its view fields are
     * looked up after the super constructor has received the inflated item view.
     */
    public class TabViewHolder extends CoreViewHolder {
        public LinearLayout tabBarLayout = (LinearLayout) findViewById(R.id.llTabBar);
        public ImageView tabIcon = (ImageView) findViewById(R.id.ivTabBarIcon);
        public TextView tabTitle = (TextView) findViewById(R.id.tvTabBarTitle);
        private DisplayMetrics dm;
        private TabBarItem boundItem;

        public TabViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.app_recycle_item_main_bottom_tab_bar, parent, false));
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dm);
        }

        public void bind(final int position) {
            int currentLayoutWidth = tabBarLayout.getLayoutParams().width;
            // Each cell gets widthPixels divided by the tab count, truncated: 1080 px over 5 tabs
            // is 216 px, and over 7 tabs it is 154 px. The params are replaced only when that
            // width differs from the current one.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(dm.widthPixels / tabs.size(), ViewGroup.LayoutParams.MATCH_PARENT);
            if (dm.widthPixels / tabs.size() != currentLayoutWidth) {
                tabBarLayout.setLayoutParams(layoutParams);
            }
            final TabBarItem data = tabs.get(position);
            boundItem = data;
            if (data.enabled) {
                tabIcon.setSelected(true);
                tabTitle.setSelected(true);
            } else {
                tabIcon.setSelected(false);
                tabTitle.setSelected(false);
            }
            // The listener is set again on each bind so the captured position matches the current
            // binding. A tap marks only this holder's views as selected, and only if a listener
            // exists.
            tabBarLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BottomTabAdapter.this.tabSelectListener != null) {
                        BottomTabAdapter.this.tabSelectListener.onTabSelected(position);
                        tabIcon.setSelected(true);
                        tabTitle.setSelected(true);
                    }
                }
            });

            tabTitle.setText(data.title);

            // Height is the 26 dp base times the item's scale string, truncated: if dpToPx(26)
            // returns 78, a scale of "1.5" gives 117. Each scale string must parse as a decimal or
            // parseDouble throws. requestLayout runs only when the height really changes.
            int height = tabIcon.getLayoutParams().height;
            int newHeight;
            if (data.enabled) {
                newHeight = (int) (DimenUtil.dpToPx(26.0F) * Double.parseDouble(data.selectedScale));
            } else {
                newHeight = (int) (DimenUtil.dpToPx(26.0F) * Double.parseDouble(data.normalScale));
            }
            if (height != newHeight) {
                tabIcon.getLayoutParams().height = newHeight;
                tabIcon.requestLayout();
            }
            // A non-negative position is used as a drawable resource id, and a negative one means
            // the icon is loaded from URLs.
            if (data.position >= 0) {
                tabIcon.setImageResource(data.position);
            } else {
                loadTabImages(mContext, data);
            }
        }

        private void loadTabImages(final Context context, TabBarItem data) {
            if (CollectionUtils.isNotEmpty(tabs)) {
                final int size = tabs.size();
                // Maps the built drawable back to its item, for the staleness check and for
                // reading the colors and title.
                final HashMap<StateListDrawable, TabBarItem> entities = new HashMap<>();
                io.reactivex.Observable.just(data)
                        .map(new Function<TabBarItem, StateListDrawable>() {
                            @Override
                            public StateListDrawable apply(TabBarItem entity) throws Exception {
                                StateListDrawable stateListDrawable = new StateListDrawable();
                                // get() blocks until each bitmap is ready, which is why the work
                                // subscribes on the computation scheduler.
                                Bitmap normalBm = ImageLoader.getInstance().asBitmap().load(entity.normalImageUrl)
                                        .submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                                Bitmap selectedBm = ImageLoader.getInstance().asBitmap().load(entity.selectedImageUrl)
                                        .submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                                // A StateListDrawable uses the first state set that matches, so
                                // the selected bitmap has to be added before the enabled one.
                                stateListDrawable.addState(new int[]{android.R.attr.state_selected},
                                        new BitmapDrawable(context.getResources(), selectedBm));
                                stateListDrawable.addState(new int[]{android.R.attr.state_enabled},
                                        new BitmapDrawable(context.getResources(), normalBm));
                                entities.put(stateListDrawable, entity);
                                return stateListDrawable;
                            }
                        })
                        .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<StateListDrawable>() {
                            @Override
                            public void accept(StateListDrawable stateListDrawable) throws Exception {
                                // The result is dropped if the tab count changed since loading
                                // began, or if this holder now shows another item (compared by
                                // reference). This way a recycled holder never gets another tab's
                                // icon.
                                if (size != tabs.size() || entities.get(stateListDrawable) != boundItem) {
                                    return;
                                }
                                tabIcon.setImageDrawable(stateListDrawable);
                                TabBarItem item = entities.get(stateListDrawable);
                                // The colors follow the drawable's state order. Each color string
                                // must be accepted by Color.parseColor, and a throw here reaches
                                // the error consumer, which only logs it.
                                int[][] state = new int[][]{
                                        new int[]{android.R.attr.state_selected},
                                        new int[]{android.R.attr.state_enabled},
                                };
                                ColorStateList colorStateList = new ColorStateList(
                                        state,
                                        new int[]{
                                                Color.parseColor(item.selectedColor),
                                                Color.parseColor(item.normalColor)
                                        }
                                );
                                tabTitle.setTextColor(colorStateList);
                                tabTitle.setText(item.title);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Logger.e(throwable.getMessage());
                            }
                        });
            }
        }
    }
}
