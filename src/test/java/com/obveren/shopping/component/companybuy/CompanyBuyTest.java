/*
 * Robolectric tests of the gift-custom purchase form, logged in through the base class. The form
 * has two steps. Step 1 is a list of item cards filled by fill, with photos added through a
 * simulated system picker. Step 2 takes dates from dialogs, then contact, phone and remark. Tests
 * tap through both steps, then either read what the server recorded for the user through
 * CompanyBuyEndpoints.purchases, or check which labels turn red and which toast appears when a
 * field fails its check.
 */
package com.obveren.shopping.component.companybuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obveren.shopping.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.imageio.ImageIO;

import server.CompanyBuyEndpoints;

/** Gift custom (company purchase), from trmall://giftCustom, logged in, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class CompanyBuyTest extends CompanyBuyScreens {

    private static RecyclerView items(Activity a) {
        return a.findViewById(R.id.gift_custom_recycleview);
    }

    /**
     * Reads the card through its view holder, which is null for a row that is not laid out.
     */
    private static View item(Activity a, int position) {
        return items(a).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void type(View in, int id, String text) {
        ((TextView) in.findViewById(id)).setText(text);
    }

    /**
     * Types into the card at position, filling name, model, budget, quantity and link in the order
     * of the arguments.
     */
    private static void fill(Activity a, int position, String name, String model, String budget, String quantity, String link) {
        View item = item(a, position);
        type(item, R.id.gift_custom_company_name, name);
        type(item, R.id.gift_custom_product_type, model);
        type(item, R.id.gift_custom_budget, budget);
        type(item, R.id.gift_custom_num, quantity);
        type(item, R.id.gift_custom_product_link, link);
    }

    /**
     * Each tap drains the looper, so the click's posted work is done before the next step.
     */
    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * Returns the ARGB colour a label shows; the tests compare it with opaque red 0xffff0000 for a
     * marked label and 0xff353535 for a normal one.
     */
    private static int colour(View item, int id) {
        return ((TextView) item.findViewById(id)).getCurrentTextColor();
    }

    /** A photo the user picks in the system picker (a real JPEG). */
    private static void pickPhoto(Activity screen) throws Exception {
        // Tapping the photo slot starts a picker activity, which in turn starts a pick for a
        // result; both are read from recorded intents.
        Activity picker = next(screen);
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        // A 320 × 240 image with one filled rectangle, encoded as JPEG, so the app reads real
        // image bytes.
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().fillRect(40, 40, 100, 80);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        Uri uri = Uri.parse("content://media/external/images/7");
        // The bytes are served under a content URI by the picker's resolver, and the pick then
        // returns RESULT_OK with that URI as data.
        shadowOf(picker.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void aPurchaseRequestWithTwoItemsAndAPhotoReachesTheServerWithEveryField() throws Exception {
        Activity screen = open("trmall://giftCustom");
        fill(screen, 0, "保温杯", "500ml", "80", "200", "m.shop.example/item?item_id=1001");
        // a photo of the first item
        RecyclerView photos = item(screen, 0).findViewById(R.id.gift_custom_recycleview);
        // Before any photo is picked, the card's photo list holds one slot, labelled 1 / 6.
        assertEquals("1 / 6", ((TextView) photos.getChildAt(0).findViewById(R.id.img_index)).getText().toString());
        photos.getChildAt(0).findViewById(R.id.img).performClick();
        pickPhoto(screen);
        // The picked photo is not in the list at once, so this waits until the list grows to two
        // entries.
        await("the photo", () -> ((RecyclerView) item(screen, 0).findViewById(R.id.gift_custom_recycleview)).getAdapter().getItemCount() == 2);
        // a second item
        tap(screen, R.id.gift_custom_add_info);
        fill(screen, 1, "帆布袋", "", "15.5", "300", "");
        tap(screen, R.id.gift_custom_next);

        // step 2: dates, contact, phone, remark
        tap(screen, R.id.gift_custom_pay_date_view);
        // Confirming the dialog without changing it takes its preset date; both dates are set this
        // way, so both fields hold the same value.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlgSubmit).performClick();
        idle();
        tap(screen, R.id.gift_custom_purchase_date_view);
        ShadowDialog.getLatestDialog().findViewById(R.id.dlgSubmit).performClick();
        idle();
        String date = ((TextView) screen.findViewById(R.id.gift_custom_pay_date)).getText().toString();
        // A year, then a month and a day of one or two digits each, as in 2026-1-2.
        assertTrue(date, date.matches("\\d{4}-\\d{1,2}-\\d{1,2}"));
        type(screen.getWindow().getDecorView(), R.id.gift_custom_name, "王经理");
        type(screen.getWindow().getDecorView(), R.id.gift_custom_phone, "13912345678");
        type(screen.getWindow().getDecorView(), R.id.gift_custom_remark, "印公司标志");
        tap(screen, R.id.gift_custom_commit);
        await("提交成功!", () -> "提交成功!".equals(ShadowToast.getTextOfLatestToast()));
        // A successful commit closes the screen.
        assertTrue(screen.isFinishing());

        List<JsonObject> sent = CompanyBuyEndpoints.purchases(user);
        assertEquals(1, sent.size());
        JsonObject p = sent.get(0);
        assertEquals(date, p.get("delivery_time").getAsString());
        assertEquals(date, p.get("purchase_time").getAsString());
        assertEquals("王经理", p.get("purchase_contact").getAsString());
        assertEquals("13912345678", p.get("purchase_phone").getAsString());
        assertEquals("印公司标志", p.get("remark").getAsString());
        JsonObject first = p.getAsJsonArray("items").get(0).getAsJsonObject();
        JsonObject second = p.getAsJsonArray("items").get(1).getAsJsonObject();
        assertEquals("保温杯|500ml|80|200|http://m.shop.example/item?item_id=1001", first.get("item_name").getAsString() + "|"
                + first.get("item_model").getAsString() + "|" + first.get("budget_amount").getAsString() + "|"
                + first.get("purchase_quantity").getAsString() + "|" + first.get("item_link").getAsString());
        // The empty model and link arrive as empty strings.
        assertEquals("帆布袋||15.5|300|", second.get("item_name").getAsString() + "|" + second.get("item_model").getAsString() + "|"
                + second.get("budget_amount").getAsString() + "|" + second.get("purchase_quantity").getAsString() + "|"
                + second.get("item_link").getAsString());
        assertEquals(0, second.getAsJsonArray("images").size());
        // the photo's URL, which serves the photo the user picked
        String url = first.getAsJsonArray("images").get(0).getAsString();
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            assertNotNull(ImageIO.read(in));
        }
    }

    @Test
    @Config(qualifiers = "w400dp-h600dp")
    public void anEmptyBudgetIsRefusedAndMarked() throws Exception {
        // On this shorter screen the second card starts below the fold, so the test can check that
        // it is scrolled into view.
        Activity screen = open("trmall://giftCustom");
        fill(screen, 0, "保温杯", "", "80", "200", "");
        tap(screen, R.id.gift_custom_add_info);
        fill(screen, 1, "帆布袋", "", "", "300", "");
        tap(screen, R.id.gift_custom_next);
        idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.gift_custom_hint).getVisibility());
        View second = item(screen, 1);
        // Only the failing field's label and its marker turn red, while the name label keeps the
        // normal colour.
        assertEquals(0xffff0000, colour(second, R.id.gift_custom_budget_txt));
        assertEquals(0xffff0000, colour(second, R.id.gift_custom_budget_marker));
        assertEquals(0xff353535, colour(second, R.id.gift_custom_company_name_txt));
        // the item in question is scrolled to the top, its budget field in view
        assertEquals(1, ((LinearLayoutManager) items(screen).getLayoutManager()).findFirstVisibleItemPosition());
        assertTrue(second.findViewById(R.id.gift_custom_budget).getGlobalVisibleRect(new android.graphics.Rect()));
        // no step 2
        assertEquals(null, screen.findViewById(R.id.gift_custom_commit));
    }

    @Test
    public void theFormIsCheckedNameBudgetQuantityThenDatesContactPhoneAndRemark() throws Exception {
        Activity screen = open("trmall://giftCustom");
        // Each form fails one field in turn: form 0 has no name, so the name label is red; form 1
        // has a name but no budget; form 2 has both but no quantity. The check compares array
        // references, so only marked[i] must be red and the other two grey.
        int[][] marked = {{R.id.gift_custom_company_name_txt}, {R.id.gift_custom_budget_txt}, {R.id.gift_custom_num_txt}};
        String[][] forms = {{"", ""}, {"杯", ""}, {"杯", "80"}};
        for (int i = 0; i < forms.length; i++) {
            fill(screen, 0, forms[i][0], "", forms[i][1], "", "");
            tap(screen, R.id.gift_custom_next);
            View item = item(screen, 0);
            for (int[] m : marked) {
                assertEquals(m == marked[i] ? 0xffff0000 : 0xff353535, colour(item, m[0]));
            }
        }
        // With a quantity of 2 the first step passes and the form moves to step 2.
        fill(screen, 0, "杯", "", "80", "2", "");
        tap(screen, R.id.gift_custom_next);

        View form = screen.getWindow().getDecorView();
        // Step 2 runs its checks in this order: each commit shows the next toast, and the matching
        // fix then clears that problem.
        String[] toasts = {"请选择交付日期", "请选择采购日期", "请填写联系人", "请填写电话号码", "您输入的电话号码格式不正确", "您已超出300个字数"};
        // The first phone has 10 digits, so it passes the empty check but fails the format check;
        // the second has 11.
        Runnable[] fixes = {
            () -> ((TextView) form.findViewById(R.id.gift_custom_pay_date)).setText("2026-1-2"),
            () -> ((TextView) form.findViewById(R.id.gift_custom_purchase_date)).setText("2026-1-3"),
            () -> type(form, R.id.gift_custom_name, "王"),
            () -> type(form, R.id.gift_custom_phone, "1391234567"),
            () -> type(form, R.id.gift_custom_phone, "13912345678"),
            () -> type(form, R.id.gift_custom_remark, new String(new char[300]).replace('\0', '字')),
        };
        // The remark starts at 301 copies of one character, one over the limit; the last fix cuts
        // it to 300, which passes.
        type(form, R.id.gift_custom_remark, new String(new char[301]).replace('\0', '字'));
        for (int i = 0; i < toasts.length; i++) {
            tap(screen, R.id.gift_custom_commit);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            fixes[i].run();
        }
        // None of the failed commits reached the server.
        assertEquals(0, CompanyBuyEndpoints.purchases(user).size());
        tap(screen, R.id.gift_custom_commit);
        await("提交成功!", () -> "提交成功!".equals(ShadowToast.getTextOfLatestToast()));
    }
}
