/*
 * Builds UserAdapter in a hand-made RecyclerView with two type-3 card items and lays it out at
 * 1080×1920 so that both rows exist as child views. It then checks that tapping the eye masks one
 * card's amounts as "****" while the other card keeps its own. A new list and adapter built from
 * new items still show the first card masked, so the choice is not held by the adapter or view
 * instances. Tapping the eye again unmasks it.
 */
package com.torlenex.mall.component.user;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torlenex.amdroid.tools.ToolsConfig;
import com.torlenex.mall.R;
import com.torlenex.mall.model.AssetCard;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.TestServer;

/** The Mine page's rows: a financial card's amounts and the eye that hides them. */
@RunWith(RobolectricTestRunner.class)
public class UserAdapterTest {

    /** The app builds its URLs once, from the server setting: set it before any page class loads. */
    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    /**
     * A type-3 row whose title equals its id, with a fixed income of 1.5, so only the total assets
     * differ between the two cards.
     */
    private static MineItem card(String id, double assets) {
        AssetCard card = new AssetCard();
        card.cardId = id;
        card.title = id;
        card.totalAssets = assets;
        card.totalIncome = 1.5;
        card.fontColor = "#333333";
        MineItem item = new MineItem();
        item.type = 3;
        item.data = card;
        return item;
    }

    /** A fresh Mine list showing the two cards, as after the page is opened again. */
    private static RecyclerView page(Activity activity) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        UserAdapter adapter = new UserAdapter();
        list.setAdapter(adapter);
        activity.setContentView(list);
        List<MineItem> items = new ArrayList<>();
        items.add(card("fund", 12345.6));
        items.add(card("insure", 88));
        adapter.setItems(items);
        // Without a measure and layout pass, the RecyclerView creates no child views and
        // getChildAt would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String assets(RecyclerView list, int row) {
        // The row index is a child index, which matches the adapter position only while every row
        // fits on screen, as both do here.
        return ((TextView) list.getChildAt(row).findViewById(R.id.tvTotalAssets)).getText().toString();
    }

    @Test
    public void theEyeHidesOneCardsAmountsAndTheChoiceStays() {
        ToolsConfig.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = page(activity);
        assertEquals("12345.6", assets(list, 0));

        list.getChildAt(0).findViewById(R.id.ivHidden).performClick();
        assertEquals("****", assets(list, 0));
        assertEquals("****", ((TextView) list.getChildAt(0).findViewById(R.id.tvTotalEarnings)).getText().toString());
        // The second card's amount is untouched, so the mask applies per card.
        assertEquals("88", assets(list, 1));

        RecyclerView again = page(activity);
        // The new adapter comes up with the first card still masked.
        assertEquals("****", assets(again, 0));
        assertEquals("88", assets(again, 1));
        again.getChildAt(0).findViewById(R.id.ivHidden).performClick();
        assertEquals("12345.6", assets(again, 0));
    }
}
