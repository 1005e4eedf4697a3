/*
 * Checks the full path of an API call against routes added to the test server: a Retrofit service
 * from RetrofitFactory on the shared HTTP client, the response envelope converter,
 * HttpSubscriber.subscribeIoThenMain, and the callback types. Calls run on a background thread and
 * answer on the main looper, so awaitResult polls while idling that looper. Results land in got,
 * slot 0 for data, code or error and slot 1 for the message, and a test clears slot 0 before each
 * new call.
 */
package com.obveren.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.obveren.base.account.ServerUrls;
import com.obveren.base.account.UserConfig;
import com.obveren.core.http.DefaultInstance;
import com.obveren.core.http.ErrorCallback;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpClientHolder;
import com.obveren.core.http.HttpErrorException;
import com.obveren.core.http.HttpSubscriber;
import com.obveren.core.http.ServerResultCode;
import com.obveren.shopping.network.RetrofitFactory;
import com.torlenex.android.common.CommonLib;
import com.torlenex.android.common.login.LoginStateNotifier;
import com.torlenex.mall.utils.http.HttpSetup;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import server.MallServer;
import server.State;
import server.TestServer;

/** Every API call: Retrofit on the shared client, the {code, message, data} converter, HttpSubscriber, HttpCallback. */
@RunWith(RobolectricTestRunner.class)
public class ApiResponseTest {

    /**
     * The paths are relative to the shopping server's base URL; the routes below are registered
     * under /shop/, where these calls must arrive.
     */
    interface Api {
        @GET("test/profile")
        Observable<User> profile();

        @PUT("test/profile")
        Observable<DefaultInstance> update(@Body RequestBody body);

        @GET("test/refuse/{code}")
        Observable<User> refuse(@Path("code") String code);
    }

    /**
     * Gson fills name from the data of the envelope.
     */
    static class User {
        String name;
    }

    private static MallServer server;
    /**
     * awaitResult stops as soon as slot 0 is set, which is why tests reset it between calls.
     */
    private final Object[] got = new Object[2];

    /** Test endpoints on the stand-in: the caller's profile (HTTP 401 without a known token), and a refusal. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
        // Returns the caller's own profile object, so changes made through PUT show up in the
        // object the test holds.
        server.route("GET", "/shop/test/profile", call -> call.user().profile);
        server.route("PUT", "/shop/test/profile", call -> {
            // Copies each top-level field of the request body onto the profile; returning null
            // answers with no data.
            call.json.getAsJsonObject().entrySet().forEach(e -> call.user().profile.add(e.getKey(), e.getValue()));
            return null;
        });
        server.route("GET", "/shop/test/refuse/{code}", call -> {
            // A refusal carries the code from the path and a message that repeats it, letting a
            // test tell the codes apart.
            throw new MallServer.Refused(call.param("code"), "拒绝" + call.param("code"));
        });
    }

    @Before
    public void setUp() {
        CommonLib.init(RuntimeEnvironment.getApplication());
        // The HTTP client is held statically and survives across tests, so it is set up only the
        // first time.
        if (HttpClientHolder.getClient() == null) {
            HttpSetup.init();
        }
    }

    private Api api() {
        return RetrofitFactory.createService(ServerUrls.getShoppingServer(), Api.class);
    }

    /**
     * Polls for up to about 5 s (500 rounds of 10 ms); a timeout is not an error here, and it
     * shows up as a failed assertion afterwards.
     */
    private void awaitResult() throws InterruptedException {
        for (int i = 0; i < 500 && got[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void envelopeDataReachesTheCallbackForTheLoggedInUser() throws Exception {
        JsonObject profile = new JsonObject();
        profile.addProperty("name", "小明");
        // The profile passed here is the one the server keeps, so the test can read the server's
        // changes from it directly.
        State.User user = server.state.addUser("13800000001", "pw", profile);
        UserConfig.setUserToken(server.state.issueToken(user));
        HttpSubscriber.subscribeIoThenMain(api().profile(), new HttpCallback<User>() {
            @Override
            public void onSuccess(User data) {
                got[0] = data.name;
            }
        });
        awaitResult();
        assertEquals("小明", got[0]);

        got[0] = null;
        // The null under gone must not reach the server as a field, because the route copies every
        // field it receives.
        HttpSubscriber.subscribeIoThenMain(api().update(HttpBodyBuilder.of("motto", "你好").put("age", 3).put("gone", null).build()),
                new HttpCallback<DefaultInstance>() {
                    @Override
                    public void onSuccess(DefaultInstance data) {
                        got[0] = data;
                    }
                });
        awaitResult();
        assertSame(DefaultInstance.INSTANCE, got[0]);
        assertEquals("你好", profile.get("motto").getAsString());
        assertEquals(3, profile.get("age").getAsInt());
        assertFalse(profile.has("gone"));
    }

    @Test
    public void businessCodeReachesOnFailureOrTheRawErrorCallback() throws Exception {
        // Code 601 maps to MUST_RESET_LOGIN_PWD and, together with the server's message, goes to
        // onFailure instead of onSuccess.
        HttpSubscriber.subscribeIoThenMain(api().refuse("601"), new HttpCallback<User>() {
            @Override
            public void onSuccess(User data) {
                got[0] = data;
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                got[0] = code;
                got[1] = message;
            }
        });
        awaitResult();
        assertEquals(ServerResultCode.MUST_RESET_LOGIN_PWD, got[0]);
        assertEquals("拒绝601", got[1]);

        got[0] = null;
        // An ErrorCallback is handed the raw HttpErrorException instead, with the code kept as a
        // string.
        HttpSubscriber.subscribeIoThenMain(api().refuse("403"), new ErrorCallback<User>() {
            @Override
            public void onSuccess(User data) {
                got[0] = data;
            }

            @Override
            public void onFailure(Throwable e) {
                got[0] = e;
            }
        });
        awaitResult();
        HttpErrorException error = (HttpErrorException) got[0];
        assertEquals("403", error.code);
        assertEquals("拒绝403", error.msg);
    }

    @Test
    public void http401IsNeedLoginAndLogsOut() throws Exception {
        // Records the last login state the notifier broadcasts, to show that a 401 logs the user
        // out.
        final Boolean[] loggedIn = new Boolean[1];
        LoginStateNotifier.addListener((state, data) -> loggedIn[0] = state);
        // The server issued no such token, so the profile route answers HTTP 401.
        UserConfig.setUserToken("expired");
        HttpSubscriber.subscribeIoThenMain(api().profile(), new HttpCallback<User>() {
            @Override
            public void onSuccess(User data) {
                got[0] = data;
            }

            // A 401 reaches onFail with NEED_LOGIN and a fixed message, not the server's own text.
            @Override
            public void onFail(ServerResultCode code, String message) {
                got[0] = code;
                got[1] = message;
            }
        });
        awaitResult();
        assertEquals(ServerResultCode.NEED_LOGIN, got[0]);
        assertEquals("登录状态失效", got[1]);
        assertEquals(Boolean.FALSE, loggedIn[0]);
    }
}
