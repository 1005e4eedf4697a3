/*
 * Builds a ChannelAdapter on a two-column GridLayoutManager inside a bare activity. It checks
 * which holder class each module type creates, how setItems turns a goods module at the end into
 * the tab grid followed by its goods and the footer, and two holders' edge cases: an empty
 * carousel and a countdown. module builds a ProductListBean of the given type holding a number of
 * titled items.
 */
package com.obveren.shopping.component.firstpage.channel.holder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obveren.shopping.R;
import com.obveren.shopping.model.bean.ProductListBean;
import com.torlenex.android.common.util.ApplicationHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Which row shows which module, and where the tab grid and its goods go. */
@RunWith(RobolectricTestRunner.class)
public class ChannelAdapterTest {
    private RecyclerView list;
    private ChannelAdapter adapter;

    @Before
    public void setUp() {
        ApplicationHolder.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        list = new RecyclerView(activity);
        frame.addView(list);
        list.setLayoutManager(new GridLayoutManager(activity, 2));
        adapter = new ChannelAdapter(activity, list);
    }

    /**
     * type is an Integer so a module without a type can be built with null.
     */
    private static ProductListBean module(Integer type, int items) {
        ProductListBean bean = new ProductListBean();
        bean.type = type;
        bean.items = new ArrayList<>();
        for (int i = 0; i < items; i++) {
            ProductListBean.ProductItem item = new ProductListBean.ProductItem();
            item.title = "goods " + i;
            bean.items.add(item);
        }
        return bean;
    }

    @Test
    public void eachModuleTypeHasItsRowAndAnUnknownOneTheWhiteFallback() throws Throwable {
        // The two arrays run in parallel, types[i] creating rows.get(i); 700 and 702 are listed
        // while 7 is not.
        int[] types = {0, 1, 2, 3, 4, 5, 6, 700, 702, 8, 9, 10, 11, 12, 13, 15, 17};
        List<Class<?>> rows = Arrays.asList(BannerHolder.class, CustomToolbarHolder.class, Pic1Holder.class,
                Pic2Holder.class, Pic3Holder.class, Pic4Holder.class, SingleItemHolder.class, OnSaleRowHolder.class,
                NormalRowHolder.class, SpecialSelect1Holder.class, SpecialSelect2Holder.class, ProductHolder.class,
                SingleColumnItemHolder.class, TimeLimitItemHolder.class, BannerCarouselHolder.class,
                TimeLimitListHolder.class, HotNewsHolder.class);
        for (int i = 0; i < types.length; i++) {
            assertEquals(rows.get(i), adapter.createChannelHolder(list, types[i]).getClass());
        }
        // one tab grid and one footer, whatever asks for them
        assertSame(adapter.createChannelHolder(list, 1008), adapter.createChannelHolder(list, 1008));
        assertSame(adapter.createChannelHolder(list, 999999), adapter.createChannelHolder(list, 999999));
        // 18 and 14 both give fallback holders, but distinct ones; binding a type-14 module with
        // no items paints it opaque white, 0xFFFFFFFF.
        ChannelHolder fallback = (ChannelHolder) adapter.createChannelHolder(list, 18);
        assertNotSame(fallback, adapter.createChannelHolder(list, 14));
        fallback.bind(module(14, 0));
        assertEquals(0xFFFFFFFF, ((android.graphics.drawable.ColorDrawable) fallback.itemView.getBackground()).getColor());
    }

    @Test
    public void aLastGoodsModuleBecomesTheTabGridWithItsGoodsBeforeTheFooter() {
        adapter.setItems(new ArrayList<>(Arrays.asList(module(0, 2), module(null, 0), module(11, 3))));
        // 3 modules, 3 goods and 1 footer: the last module, type 11, becomes the grid at position
        // 2, its goods follow at 3 to 5 and the footer is at 6.
        assertEquals(3 + 3 + 1, adapter.getItemCount());
        assertEquals(0, adapter.getItemViewType(0));
        // a module without a type gets the fallback
        assertEquals(18, adapter.getItemViewType(1));
        assertEquals(1008, adapter.getItemViewType(2));
        assertEquals(11, adapter.getItemViewType(3));
        assertEquals(11, adapter.getItemViewType(5));
        assertEquals(999999, adapter.getItemViewType(6));

        ChannelAdapter plain = new ChannelAdapter((Activity) list.getContext(), list);
        // With no items the adapter still holds the footer, so its count is 1.
        assertEquals(1, plain.getItemCount());
        plain.setItems(new ArrayList<>(Arrays.asList(module(0, 2), module(6, 0))));
        // The last module is type 6, not goods, so no grid is added: 2 modules plus the footer.
        assertEquals(3, plain.getItemCount());
        assertEquals(6, plain.getItemViewType(1));
        assertEquals(999999, plain.getItemViewType(2));
    }

    @Test
    public void newModulesWithoutAGoodsModuleLastDropTheOldGoods() {
        adapter.setItems(new ArrayList<>(Arrays.asList(module(0, 2), module(11, 3))));
        // The second setItems must drop the three goods left over from the first.
        adapter.setItems(new ArrayList<>(Arrays.asList(module(0, 2), module(6, 0))));
        assertEquals(3, adapter.getItemCount());
        assertEquals(6, adapter.getItemViewType(1));
        assertEquals(999999, adapter.getItemViewType(2));
    }

    @Test
    public void aCarouselWithoutPicturesShowsNoPageInsteadOfCrashing() {
        BannerCarouselHolder holder = (BannerCarouselHolder) adapter.createChannelHolder(list, 13);
        ProductListBean bean = module(13, 0);
        bean.ratio = 2;
        holder.bind(bean);
        RecyclerView carousel = (RecyclerView) holder.itemView;
        // Measuring and laying out at 720 by 240 makes the carousel build its pages; with no
        // pictures it must build none.
        carousel.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY));
        carousel.layout(0, 0, 720, 240);
        assertEquals(0, carousel.getChildCount());
    }

    @Test
    public void theTimeLimitCountdownRunsToTheEndDateAndStopsAtZero() {
        TimeLimitItemHolder holder = (TimeLimitItemHolder) adapter.createChannelHolder(list, 12);
        ProductListBean bean = module(12, 0);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The end is 2 h 30 min 10 s ahead, 9010 s, which shows 02 hours and 30 minutes; seconds
        // aren't checked because a second may pass before bind.
        bean.endDate = format.format(new Date(System.currentTimeMillis() + (2 * 3600 + 30 * 60 + 10) * 1000L));
        holder.bind(bean);
        assertEquals("02", ((TextView) holder.itemView.findViewById(R.id.tv_hour)).getText().toString());
        assertEquals("30", ((TextView) holder.itemView.findViewById(R.id.tv_minute)).getText().toString());

        // An end a minute in the past must show 00 in every field rather than a negative count.
        bean.endDate = format.format(new Date(System.currentTimeMillis() - 60000));
        holder.bind(bean);
        assertEquals("00", ((TextView) holder.itemView.findViewById(R.id.tv_hour)).getText().toString());
        assertEquals("00", ((TextView) holder.itemView.findViewById(R.id.tv_minute)).getText().toString());
        assertEquals("00", ((TextView) holder.itemView.findViewById(R.id.tv_second)).getText().toString());
    }
}
