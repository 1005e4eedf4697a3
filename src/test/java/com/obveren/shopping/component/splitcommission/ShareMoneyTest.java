/*
 * Tests the share-to-earn poster screen, using the host, next, idle, await and server helpers of
 * CompanyBuyScreens. One test follows the good_qrshare route: it picks the album item in the share
 * sheet, checks the poster's title and prices, decodes its QR bitmap with ZXing to compare the
 * link, and waits for the saved shot's path in prefs. The other tests open ShareMoneyFragment
 * directly with a hand-built model. They check how the promotion fields choose the label, price
 * and hidden views, and that a poster destroyed before its picture loads saves no shot.
 */
package com.obveren.shopping.component.splitcommission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obveren.base.base.FragmentHostActivity;
import com.obveren.shopping.R;
import com.obveren.shopping.component.companybuy.CompanyBuyScreens;
import com.obveren.core.utils.PrefsUtil;
import com.obveren.shopping.model.bean.ShareMoneyModel;
import com.torlenex.android.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/** Share to earn: an item's poster, from trmall://good_qrshare, logged in, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class ShareMoneyTest extends CompanyBuyScreens {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Starts the fragment inside FragmentHostActivity from a fresh host, and returns the activity
     * that next(host) builds from the started intent.
     */
    private static Activity poster(ShareMoneyModel model) throws Exception {
        FragmentActivity host = host();
        FragmentHostActivity.startFragment(host, ShareMoneyFragment.newInstance(model));
        return next(host);
    }

    @Test
    public void theSharePageShowsThePosterWithThePriceRuleAndAQrCodeOfTheLinkAndSavesIt() throws Exception {
        // The saved shot is expected inside DCIM on external storage, so the folder is made first.
        new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
        FragmentActivity host = host();
        Router.from(host).go("trmall://good_qrshare?good_id=1001");
        idle();
        AlertDialog sheet = (AlertDialog) ShadowDialog.getLatestDialog();
        // Index of the sheet item labelled 保存到相册, or -1 if the sheet has none.
        int album = -1;
        for (int i = 0; i < sheet.getListView().getCount(); i++) {
            album = "保存到相册".equals(sheet.getListView().getItemAtPosition(i)) ? i : album;
        }
        // Clicks the item by position; no item view is needed.
        sheet.getListView().performItemClick(null, album, album);
        await("the poster", () -> org.robolectric.Shadows.shadowOf(host).peekNextStartedActivity() != null);
        Activity poster = next(host);

        assertEquals("保湿精华液 30ml", text(poster, R.id.share_money_title));
        assertEquals("券后价", text(poster, R.id.share_money_coupon));
        assertEquals("¥78.5", text(poster, R.id.share_money_price));
        assertEquals("¥99", text(poster, R.id.share_money_original_price));
        // 99 − 78.5 = 20.5.
        assertEquals("20.5", text(poster, R.id.share_money_discounts_price));
        Bitmap qr = ((BitmapDrawable) ((ImageView) poster.findViewById(R.id.share_money_qrcord)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        // Pixels go to ZXing as ARGB ints; HybridBinarizer turns them into black and white for
        // QRCodeReader.
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals("https://m.shop.example/item?item_id=1001", decoded);

        // once the picture is in, the poster is saved as an image, where the screenshot page finds it
        await("the screenshot", () -> !PrefsUtil.getStringOrDefault("SCREEN_SHOT", "").isEmpty());
        File shot = new File(PrefsUtil.getString("SCREEN_SHOT"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "DCIM"), shot.getParentFile());
        // A non-empty file, not just a path.
        assertTrue(shot.length() > 0);
    }

    @Test
    public void aCouponShowsThePriceAfterItAndAPromotionOnlyItsLabel() throws Exception {
        ShareMoneyModel model = new ShareMoneyModel();
        model.imageSrc = server.url() + "files/goods.png";
        model.title = "修护晚霜";
        model.price = 0.3;
        model.promotionPrice = 0.1;
        model.promotionType = "限时";
        Activity coupon = poster(model);
        assertEquals("券后价", text(coupon, R.id.share_money_coupon));
        // 0.3 − 0.1 = 0.2.
        assertEquals("¥0.2", text(coupon, R.id.share_money_price));
        assertTrue((((TextView) coupon.findViewById(R.id.share_money_original_price)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(View.VISIBLE, coupon.findViewById(R.id.share_money_discounts_view).getVisibility());

        // With no promotion price, promotionType becomes the label, the full 0.3 is shown, and the
        // original and discount views are hidden.
        model.promotionPrice = 0;
        Activity promotion = poster(model);
        assertEquals("限时", text(promotion, R.id.share_money_coupon));
        assertEquals("¥0.3", text(promotion, R.id.share_money_price));
        assertEquals(View.GONE, promotion.findViewById(R.id.share_money_discounts_view).getVisibility());
        assertEquals(View.GONE, promotion.findViewById(R.id.share_money_original_price).getVisibility());

        model.promotionType = "";
        // An empty promotion type hides the label.
        assertEquals(View.GONE, poster(model).findViewById(R.id.share_money_coupon).getVisibility());
        // no link, no QR code
        assertEquals(null, ((BitmapDrawable) ((ImageView) poster(model).findViewById(R.id.share_money_qrcord)).getDrawable()).getBitmap());
    }

    @Test
    public void aPosterClosedBeforeItsPictureIsInStopsWaitingForIt() throws Exception {
        ShareMoneyModel model = new ShareMoneyModel();
        model.imageSrc = server.url() + "files/none.png";
        model.title = "修护晚霜";
        FragmentActivity host = host();
        FragmentHostActivity.startFragment(host, ShareMoneyFragment.newInstance(model));
        // Builds the started host and runs it through pause, stop and destroy at once, before the
        // picture can arrive.
        Robolectric.buildActivity(FragmentHostActivity.class, shadowOf(host).getNextStartedActivity()).setup().pause().stop().destroy();
        // A second of looper time; the shot path in prefs must still be empty after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(PrefsUtil.getStringOrDefault("SCREEN_SHOT", "").isEmpty());
    }
}
