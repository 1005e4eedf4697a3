/*
 * Drives the QR login end to end against the local server. The test plays the computer site by
 * calling the server's qr_login endpoints over HTTP, and plays the phone by turning the issued
 * code into a bitmap and handing it to the scan screen. The scan screen opens the confirm screen,
 * and its button confirms on the server, so the site's status checks move from scanned to
 * confirmed. Each test starts the app and logs in before it scans.
 */
package com.torlenex.mall.component.main;

import static com.torlenex.mall.component.user.Pages.nextStarted;
import static com.torlenex.mall.component.user.Pages.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torlenex.android.router.Router;
import com.torlenex.mall.R;
import com.torlenex.mall.component.user.Pages;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.MallServer;
import server.TestServer;

/** QR login of the computer site: the site shows a code the server issued, the app scans it and confirms. */
@RunWith(RobolectricTestRunner.class)
public class ScanLoginTest {
    /**
     * Started once for the class and shared by both tests, which also read its state directly to
     * compare users.
     */
    private static MallServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    /** What the site asks the server (its answer's data). */
    private static JsonObject site(String path) throws Exception {
        // The path is appended to the qr_login gateway prefix, so "img" issues a new code and
        // "method_check?lgToken=..." polls one. Try-with-resources closes the stream even when
        // parsing fails.
        try (InputStream in = new URL(server.url() + "shop/ucenter/gateway/foundation-user/qr_login/" + path).openStream()) {
            // Only the data object of the JSON answer is returned, and any fields around it are
            // dropped, so callers read status, lgToken, qrCode or token straight from it.
            return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("data");
        }
    }

    /** The code as the camera would see it. */
    private static Bitmap picture(String text) throws Exception {
        // A 200 by 200 module matrix, the same size as the bitmap below, so each module maps to
        // exactly one pixel.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                // BitMatrix.get takes (x, y) like setPixel, so rows and columns are not swapped.
                // Set modules become black and unset ones white, as a printed code would be.
                b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return b;
    }

    @Test
    public void aLoginCodeIssuedByTheServerIsConfirmedFromTheScanScreen() throws Exception {
        Application app = Pages.start();
        Pages.login(server, "13800000001");
        JsonObject code = site("img");
        String lgToken = code.get("lgToken").getAsString();

        // A throwaway activity is only the origin for Router. The route starts the scan screen,
        // and nextStarted(app) then takes that intent so Robolectric can build the real screen
        // from it.
        Router.from(Robolectric.buildActivity(FragmentActivity.class).setup().get()).go("trmall://scan_code");
        TrcScanCodeActivity scan = Robolectric.buildActivity(TrcScanCodeActivity.class, nextStarted(app)).setup().get();
        // Decoding the server's own qrCode text must both open the confirm screen and report the
        // scan, which is why the site already reads scanned before any click.
        scan.decode(picture(code.get("qrCode").getAsString()));
        TrcScanCodeLoginActivity confirm = Robolectric.buildActivity(TrcScanCodeLoginActivity.class, nextStarted(app)).setup().get();
        assertEquals("scanned", site("method_check?lgToken=" + lgToken).get("status").getAsString());

        confirm.findViewById(R.id.tv_confirm_login).performClick();
        // The confirm screen finishing is the sign that the server's answer came back, so the
        // status check below does not race the request.
        waitFor(confirm::isFinishing);
        JsonObject check = site("method_check?lgToken=" + lgToken);
        assertEquals("confirmed", check.get("status").getAsString());
        // the site is now logged in as the user who scanned
        assertEquals(server.state.users.get("13800000001"), server.state.byToken(check.get("token").getAsString()));
    }

    @Test
    public void afterACodeTheServerRefusesTheScreenScansTheNextOne() throws Exception {
        Application app = Pages.start();
        Pages.login(server, "13800000001");
        Router.from(Robolectric.buildActivity(FragmentActivity.class).setup().get()).go("trmall://scan_code");
        TrcScanCodeActivity scan = Robolectric.buildActivity(TrcScanCodeActivity.class, nextStarted(app)).setup().get();
        // The lgToken here was never issued by the server, so the scan fails and the error toast
        // is what the wait looks for.
        scan.decode(picture("xtuniform://to_qrlogin?lgToken=expired"));
        waitFor(() -> "扫码登录发生错误，请重试".equals(ShadowToast.getTextOfLatestToast()));

        // A fresh code decoded on the same scan screen must still open the confirm screen. This
        // shows that the failure above left the scanner usable.
        scan.decode(picture(site("img").get("qrCode").getAsString()));
        assertEquals(TrcScanCodeLoginActivity.class.getName(), nextStarted(app).getComponent().getClassName());
    }
}
