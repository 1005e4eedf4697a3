/*
 * Robolectric tests of adding, editing and certifying ID cards, reached from the receiver info
 * page. Login, navigation, typing and waiting helpers come from ReceiverPagesSupport. Each test
 * logs in with its own phone number, and the empty-list checks rely on that user having no cards
 * yet. Some tests seed a card directly through UserRepository before opening the screens; others
 * fill in the add form. Results are checked on screen and by reading the list back through the
 * repository. pickPhoto feeds the system picker a generated one-colour PNG, and pixel with
 * assertColour checks the uploaded picture by its centre colour.
 */
package com.obveren.shopping.component.idcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.shopping.R;
import com.obveren.shopping.api.UserRepository;
import com.obveren.shopping.component.ReceiverPagesSupport;
import com.obveren.shopping.model.UserIdDetailModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/** The ID-card jobs, from the receiver page (trmall://manageAddressInfo) through the app's own wiring, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class IdCardTest extends ReceiverPagesSupport {

    /**
     * Eighteen characters ending in X. Certification succeeds with this number, while the ...0021
     * number used below differs only in its last character and fails.
     */
    private static final String NUMBER = "11010519491231002X";

    @Test
    public void anIdCardAddedWithTwoPhotosIsListed() throws Exception {
        logIn("13900000007");
        Activity manage = openIdCards();
        // The empty-list text confirms the user starts with no cards, so the row found later is
        // the one this test adds.
        waitForView(manage.getWindow().getDecorView(), "暂无身份信息哦");
        tap(manage.findViewById(R.id.btnAddIdInfo));
        Activity add = next();
        type(add.findViewById(R.id.add_idcard_name), "张三");
        type(add.findViewById(R.id.add_idcard_number), NUMBER);
        pickPhoto(add, R.id.add_idcard_front, Color.BLUE);
        // The slot's delete button appears only once a photo is set, so each pick finishes before
        // the next slot is tapped.
        waitFor(() -> add.findViewById(R.id.add_idcard_delete_front).getVisibility() == View.VISIBLE);
        pickPhoto(add, R.id.add_idcard_back, Color.GREEN);
        waitFor(() -> add.findViewById(R.id.add_idcard_delete_back).getVisibility() == View.VISIBLE);
        tap(add.findViewById(R.id.rightBtn));
        // Saving closes the form, and the list screen below is reloaded rather than reopened.
        waitFor(add::isFinishing);
        // the list reloads on the card's event
        View row = rowOf(waitForView(manage.getWindow().getDecorView(), "张三"));
        // Masking keeps the first four and last four characters and stars the ten between: 4 + 10
        // + 4 = 18.
        assertEquals("1101**********002X", ((TextView) row.findViewById(R.id.tvId)).getText().toString());
        assertEquals("已上传身份证照片", ((TextView) row.findViewById(R.id.tvStatue)).getText().toString());
        assertEquals("未认证", ((TextView) row.findViewById(R.id.tvAuthenticat)).getText().toString());
        // the server keeps both pictures and serves them back
        UserIdDetailModel card = UserRepository.getIdentityCardList().blockingFirst().card.list.get(0);
        // The colours must match within a tolerance, because the app uploads the photos as JPEG.
        assertColour(Color.BLUE, pixel(card.frontImage));
        assertColour(Color.GREEN, pixel(card.backImage));
    }

    @Test
    public void aCertifiedIdCardCannotBeEdited() {
        logIn("13900000008");
        // The card is seeded with two image URLs the server serves from its files, so the edit
        // form has real pictures to load.
        UserRepository.addIdCard(NUMBER, "李四", server.url() + "files/goods.png", server.url() + "files/banner.png").blockingFirst();
        Activity manage = openIdCards();
        View row = rowOf(waitForView(manage.getWindow().getDecorView(), "李四"));
        tap(row.findViewById(R.id.tvGotoAuthenticat));
        waitForToast("认证通过");
        // Certification reloads the row, so it is found again below instead of reusing the old
        // view.
        waitFor(() -> texts(manage).contains("已认证"));
        tap(rowOf(waitForView(manage.getWindow().getDecorView(), "李四")).findViewById(R.id.tvEdit));
        Activity edit = next();
        // The cover over the name field shows for a certified card, and waiting on it means the
        // edit form has bound its data.
        waitFor(() -> edit.findViewById(R.id.add_idcard_name_cover).getVisibility() == View.VISIBLE);
        assertEquals("编辑身份证信息", ((TextView) edit.findViewById(R.id.titleTxt)).getText().toString());
        // Neither field can take focus. Taps land on the covers, which answer with the two refusal
        // toasts.
        assertFalse(edit.findViewById(R.id.add_idcard_name).isFocusable());
        assertFalse(edit.findViewById(R.id.add_idcard_number).isFocusable());
        tap(edit.findViewById(R.id.add_idcard_name_cover));
        waitForToast("姓名不可编辑");
        tap(edit.findViewById(R.id.add_idcard_number_cover));
        waitForToast("身份证号码不可编辑");
        // leaving once the photos show (the back one, banner.png, is 40 wide): Glide lets go of what it loaded
        waitFor(() -> ((ImageView) edit.findViewById(R.id.add_idcard_back)).getDrawable().getIntrinsicWidth() == 40);
        controller.pause().stop().destroy();
    }

    @Test
    public void aNewNumberTypedForAnUncertifiedCardIsSaved() {
        logIn("13900000013");
        UserRepository.addIdCard("110105194912310021", "赵六", "", "").blockingFirst();
        Activity manage = openIdCards();
        tap(rowOf(waitForView(manage.getWindow().getDecorView(), "赵六")).findViewById(R.id.tvEdit));
        Activity edit = next();
        // The edit form shows the stored number with the same 4 + 10 + 4 masking.
        waitForView(edit.getWindow().getDecorView(), "1101**********0021");
        // Typing replaces the masked text, and the saved number must be the one typed.
        type(edit.findViewById(R.id.add_idcard_number), NUMBER);
        tap(edit.findViewById(R.id.rightBtn));
        waitFor(edit::isFinishing);
        assertEquals(NUMBER, UserRepository.getIdentityCardList().blockingFirst().card.list.get(0).idNumber);
    }

    @Test
    public void theIdFormNeedsANameAndANumberOfFifteenCharacters() {
        logIn("13900000009");
        Activity manage = openIdCards();
        waitForView(manage.getWindow().getDecorView(), "暂无身份信息哦");
        tap(manage.findViewById(R.id.btnAddIdInfo));
        Activity add = next();
        // A one-character name is refused while the number is valid, so only the name check
        // triggers the first toast.
        type(add.findViewById(R.id.add_idcard_name), "张");
        type(add.findViewById(R.id.add_idcard_number), NUMBER);
        tap(add.findViewById(R.id.rightBtn));
        waitForToast("请填写您的真实姓名");
        type(add.findViewById(R.id.add_idcard_name), "张三");
        // Fourteen characters is too short for the number check, so the second toast appears.
        type(add.findViewById(R.id.add_idcard_number), "11010519491231");
        tap(add.findViewById(R.id.rightBtn));
        waitForToast("请填写您真实有效的身份证号");
        // Neither refusal closes the form.
        assertFalse(add.isFinishing());
    }

    @Test
    public void aNumberWithAWrongCheckDigitIsNotCertified() {
        logIn("13900000010");
        UserRepository.addIdCard("110105194912310021", "王五", "", "").blockingFirst();
        Activity manage = openIdCards();
        View row = rowOf(waitForView(manage.getWindow().getDecorView(), "王五"));
        tap(row.findViewById(R.id.tvGotoAuthenticat));
        waitForToast("身份信息认证失败");
        // The same row view still reads uncertified after the failure toast.
        assertEquals("未认证", ((TextView) row.findViewById(R.id.tvAuthenticat)).getText().toString());
    }

    private Activity openIdCards() {
        // The receiver info page's ID card entry opens the card list, and next() returns that
        // screen.
        Activity info = open("trmall://manageAddressInfo");
        tap(info.findViewById(R.id.goods_info_idcard));
        return next();
    }

    /** Taps a photo slot and picks a picture of one colour in the system's picker. */
    private void pickPhoto(Activity add, int slot, int color) {
        tap(add.findViewById(slot));
        // Tapping the slot starts the picker screen, which in turn asks for a picture by starting
        // an activity for a result.
        Activity picker = next();
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        // The colour's int value in the path gives the blue and green pictures different URIs.
        Uri uri = Uri.parse("content://media/external/images/" + color);
        // The picture is 64 × 40, filled with a single colour and encoded as PNG at quality 100.
        Bitmap bitmap = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Registering the stream lets the content resolver answer the app's read of this URI with
        // the generated PNG.
        shadowOf(picker.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // Hands the picker's own request back to it with RESULT_OK and the URI, as a picker app
        // would.
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** Equal but for what the JPEG the app uploads loses. */
    private static void assertColour(int expected, int actual) {
        // Each of the red, green and blue channels must be within 7 of the expected value. The
        // actual colour in hex is the failure message.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 8
                && Math.abs(Color.green(expected) - Color.green(actual)) < 8 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8);
    }

    /** The colour in the middle of the picture the server serves at {@code url}. */
    private static int pixel(String url) throws Exception {
        // Fetched straight from the URL, without the app's HTTP client.
        try (InputStream in = new URL(url).openStream()) {
            Bitmap b = BitmapFactory.decodeStream(in);
            // decodeStream gives null for bytes it cannot decode as an image, and the URL names
            // the failing picture.
            assertNotNull(url, b);
            assertTrue(b.getWidth() > 0);
            // Samples the centre, for example (32, 20) in a 64 × 40 picture.
            return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        }
    }
}
