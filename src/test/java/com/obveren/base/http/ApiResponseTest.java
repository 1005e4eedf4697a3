package com.obveren.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obveren.base.account.ServerUrls;
import com.obveren.base.account.UserConfig2;
import com.obveren.core.http.DefaultInstance;
import com.obveren.core.http.ErrorCallback;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpClientHolder;
import com.obveren.core.http.HttpErrorException;
import com.obveren.core.http.HttpSubscriber;
import com.obveren.core.http.ServerResultCode;
import com.obveren.shopping.network.RetrofitFactory;
import com.sun.net.httpserver.HttpServer;
import com.torlenex.android.common.CommonLib;
import com.torlenex.android.common.login.LoginStateNotifier;
import com.torlenex.mall.utils.http.HttpSetup;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;

/** Every API call: Retrofit on the shared client, the {code, message, data} converter, HttpSubscriber, HttpCallback. */
@RunWith(RobolectricTestRunner.class)
public class ApiResponseTest {

    interface Api {
        @GET("user/info")
        Observable<User> info();

        @PUT("user")
        Observable<DefaultInstance> update(@Body RequestBody body);
    }

    static class User {
        String name;
    }

    /** Answers each request with the status and body the test set; keeps what the request carried. */
    private static HttpServer server;
    private static volatile int status;
    private static volatile String answer, path, cookie, body;

    private final Object[] got = new Object[2];

    @BeforeClass
    public static void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            path = exchange.getRequestURI().getPath();
            cookie = exchange.getRequestHeaders().getFirst("Cookie");
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty(ServerUrls.SERVER_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
        System.clearProperty(ServerUrls.SERVER_URL_PROPERTY);
    }

    @Before
    public void setUp() {
        CommonLib.init(RuntimeEnvironment.getApplication());
        if (HttpClientHolder.getClient() == null) {
            HttpSetup.init();
        }
    }

    private Api api() {
        return RetrofitFactory.createService(ServerUrls.getShoppingServer(), Api.class);
    }

    private void answer(int httpStatus, String json) {
        status = httpStatus;
        answer = json;
    }

    private void awaitResult() throws InterruptedException {
        for (int i = 0; i < 500 && got[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void envelopeDataReachesTheCallbackAndTheTokenTravelsAsCookie() throws Exception {
        UserConfig2.setUserToken("tk-1");
        answer(200, "{\"code\":\"200\",\"message\":\"ok\",\"data\":{\"name\":\"小明\"}}");
        HttpSubscriber.subscribeIoThenMain(api().info(), new HttpCallback<User>() {
            @Override
            public void onSuccess(User data) {
                got[0] = data.name;
            }
        });
        awaitResult();
        assertEquals("小明", got[0]);
        assertEquals("/shop/user/info", path);
        assertEquals("token=tk-1", cookie);

        got[0] = null;
        answer(200, "{\"code\":\"200\",\"message\":\"ok\",\"data\":null}");
        HttpSubscriber.subscribeIoThenMain(api().update(HttpBodyBuilder.of("motto", "你好").put("age", 3).put("gone", null).build()),
                new HttpCallback<DefaultInstance>() {
                    @Override
                    public void onSuccess(DefaultInstance data) {
                        got[0] = data;
                    }
                });
        awaitResult();
        assertSame(DefaultInstance.INSTANCE, got[0]);
        assertEquals("{\"motto\":\"你好\",\"age\":3}", body);
    }

    @Test
    public void businessCodeReachesOnFailureOrTheRawErrorCallback() throws Exception {
        answer(200, "{\"code\":\"601\",\"message\":\"请重置登录密码\"}");
        HttpSubscriber.subscribeIoThenMain(api().info(), new HttpCallback<User>() {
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
        assertEquals("请重置登录密码", got[1]);

        got[0] = null;
        answer(200, "{\"code\":\"403\",\"message\":\"新设备登录\"}");
        HttpSubscriber.subscribeIoThenMain(api().info(), new ErrorCallback<User>() {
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
        assertEquals("新设备登录", error.msg);
    }

    @Test
    public void http401IsNeedLoginAndLogsOut() throws Exception {
        final Boolean[] loggedIn = new Boolean[1];
        LoginStateNotifier.addListener((state, data) -> loggedIn[0] = state);
        answer(401, "");
        HttpSubscriber.subscribeIoThenMain(api().info(), new HttpCallback<User>() {
            @Override
            public void onSuccess(User data) {
                got[0] = data;
            }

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
