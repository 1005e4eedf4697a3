package com.torlenex.mall.component.rn.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.obveren.base.account.AppConfig;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.HttpClientHolder;
import com.torlenex.amdroid.tools.ToolsConfig;
import com.torlenex.android.common.util.ApplicationHolder;
import com.torlenex.android.rn.ReactInstanceRegistry;
import com.torlenex.android.rn.RnBundleManager;
import com.torlenex.android.rn.RnHostActivity;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.RouterConfig;
import com.torlenex.mall.component.rn.RnInitializer;
import com.torlenex.mall.utils.http.HttpSetup;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.TestServer;

/** TRCPayUtil, the pay module of the RN pages, called as a page in the RN host calls it. */
@RunWith(RobolectricTestRunner.class)
public class Rn2NativePayBridageHandlerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @Test
    public void thePayModulePostsThePayResultAndAnAlipayPaymentTheSdkDoesntCompleteFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ToolsConfig.init(app);
        ApplicationHolder.init(app);
        RouterConfig.getInstance().init(app);
        AppConfig.setMemoryCache("2.5.5.0");
        if (HttpClientHolder.getClient() == null) {
            HttpSetup.init();
        }
        RnInitializer.init(app);
        Router.with(app).open("trmallrn://host?module=TRPAY&page=3");
        Robolectric.buildActivity(RnHostActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        List<ReactInstanceManager> instances = ReactInstanceRegistry.getInstances();
        waitFor(() -> instances.get(instances.size() - 1).getCurrentReactContext() != null);
        Rn2NativePayBridageHandler pay = null;
        for (NativeModule m : RnBundleManager.getInstance().createNativeModules(
                (ReactApplicationContext) instances.get(instances.size() - 1).getCurrentReactContext())) {
            if (m.getName().equals("TRCPayUtil")) {
                pay = (Rn2NativePayBridageHandler) m;
            }
        }

        // the checkout listens to event 3
        List<Object> results = new ArrayList<>();
        EventBus.getInstance().register(new Object() {
            @Action(3)
            public void onPaymentEvent(String payId, int resultCode, String reason, boolean notFirst) {
                results.add(payId + " " + resultCode + " " + notFirst);
            }
        });
        pay.payResult("PAY-7", 100, "{\"usedECardPay\":\"1\"}");
        waitFor(() -> !results.isEmpty());
        assertEquals("PAY-7 100 true", results.get(0));

        // the Alipay SDK is here, but no Alipay to pay with
        results.clear();
        pay.payByAlipay("app_id=1&biz_content=%7B%7D&sign=s", args -> results.add("paid"), args -> results.add("failed"));
        waitFor(() -> !results.isEmpty());
        assertEquals("[failed]", results.toString());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        assertTrue(done.getAsBoolean());
    }
}
