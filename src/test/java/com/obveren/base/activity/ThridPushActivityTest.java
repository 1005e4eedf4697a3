/*
 * Checks which address a notification click opens. click() builds the intent the way a push
 * arrives: a body extra holding JSON whose body object carries a title, text and an optional
 * custom field, itself a JSON string. A router transformer records every URL requested, so the
 * list of opened URLs shows what each click led to, in order.
 */
package com.obveren.base.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.torlenex.android.router.RouterConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThridPushActivityTest {

    private final List<String> opened = new ArrayList<>();

    @Before
    public void watchTheRouter() {
        // The transformer sees each routed request, records its URL and passes it on unchanged.
        RouterConfig.getInstance().init(RuntimeEnvironment.getApplication()).setFallback(null).setTransformer(request -> {
            opened.add(request.getUrl());
            return request;
        });
    }

    private void click(String custom) throws Exception {
        JSONObject body = new JSONObject().put("title", "新消息").put("text", "您有一条新消息");
        if (custom != null) {
            body.put("custom", custom);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThridPushActivity.class)
                .putExtra("body", new JSONObject().put("body", body).toString());
        Robolectric.buildActivity(ThridPushActivity.class, intent).setup();
    }

    @Test
    public void aNotificationClickOpensTheRouteOfItsMessage() throws Exception {
        // A custom entry keyed by the route scheme opens that route.
        click("{\"trmall://\":\"trmall://messageCenter\"}");
        assertEquals(List.of("trmall://messageCenter"), opened);
    }

    @Test
    public void theRouteWinsOverTheWebAddressAndAMessageWithoutEitherOpensNothing() throws Exception {
        // Four clicks but two URLs: with both keys the route is taken and the web address ignored,
        // the web address alone is opened, and an unrelated key or no custom field opens nothing.
        click("{\"trmall://\":\"trmall://messageCenter\",\"url_web\":\"https://m.shop.example/a\"}");
        click("{\"url_web\":\"https://m.shop.example/a\"}");
        click("{\"other\":\"x\"}");
        click(null);
        assertEquals(List.of("trmall://messageCenter", "https://m.shop.example/a"), opened);
    }
}
