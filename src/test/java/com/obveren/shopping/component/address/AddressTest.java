/*
 * Runs the shipping-address jobs through the app's real screens against the test mall server. Each
 * test logs in a fresh phone number, seeds addresses directly through UserRepository where needed,
 * and opens the address list from the receiver page. It then taps, types and waits as a user
 * would, using the shared helpers. The results are checked on screen and, where useful, by reading
 * the server's list back through the repository. The tests cover adding with a region picked,
 * changing the default and deleting, keeping edits across leaving the app, the 20-address limit
 * and the form's field checks.
 */
package com.obveren.shopping.component.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obveren.shopping.R;
import com.obveren.shopping.api.UserRepository;
import com.obveren.shopping.component.ReceiverPagesSupport;
import com.obveren.shopping.model.AddressListModel;
import com.obveren.shopping.util.AreaJsonBuilder;
import com.seaway.android.common.widget.SlipButton;
import com.seaway.android.common.widget.dialog.DialogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The address jobs, from the receiver page (trmall://manageAddressInfo) through the app's own wiring, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class AddressTest extends ReceiverPagesSupport {

    @Test
    public void anAddressAddedWithARegionPickedIsListed() {
        logIn("13900000003");
        Activity manage = openAddresses();
        waitForView(manage.getWindow().getDecorView(), "暂无收货地址哦");
        tap(manage.findViewById(R.id.tvAddAdress));
        // Kept aside because next() overwrites the shared controller with the add page's
        // controller.
        ActivityController<? extends Activity> manageController = controller;
        // Paused as the system would when the add page covers the list, so the resume below
        // triggers what the list does on return.
        manageController.pause();
        Activity add = next();
        // the first address is the default, and stays so
        SlipButton asDefault = add.findViewById(R.id.sbSetDefaultAdress);
        // With no addresses yet, the default switch is on and disabled, so the first address
        // cannot be saved as non-default.
        assertTrue(asDefault.isChosen() && !asDefault.isEnabled());
        // The name is typed with a space; the list below shows "张三" without it.
        type(add.findViewById(R.id.add_address_person), "张 三");
        type(add.findViewById(R.id.add_address_tel), "13900000003");
        type(add.findViewById(R.id.add_address_details), "文三路100号");
        pickSecondProvince(add);
        // The region text joins province, city and district with no separators.
        assertEquals("江苏省南京市玄武区", ((TextView) add.findViewById(R.id.add_address_txt)).getText().toString());
        tap(add.findViewById(R.id.rightBtn));
        waitFor(add::isFinishing);
        manageController.resume();
        // The list shows the saved address only after returning to it, so this waits for the row
        // rather than reading it at once.
        View row = rowOf(waitForView(manage.getWindow().getDecorView(), "张三"));
        assertEquals("江苏省南京市玄武区文三路100号", ((TextView) row.findViewById(R.id.tvAddress)).getText().toString());
        assertTrue(((CheckBox) row.findViewById(R.id.cbCheck)).isChecked());
    }

    @Test
    public void anotherAddressIsMadeTheDefaultAndOneIsDeleted() {
        logIn("13900000004");
        // Seeded through the repository: 李四 is the default and 王五 is not.
        add("李四", "1");
        add("王五", "0");
        Activity manage = openAddresses();
        View wang = rowOf(waitForView(manage.getWindow().getDecorView(), "王五"));
        assertFalse(((CheckBox) wang.findViewById(R.id.cbCheck)).isChecked());
        tap(wang.findViewById(R.id.cbCheck));
        waitForToast("设置成功");
        // Setting a new default clears the old one's checkbox once the list refreshes, so the old
        // row is found again on each check.
        waitFor(() -> !((CheckBox) rowOf(waitForView(manage.getWindow().getDecorView(), "李四")).findViewById(R.id.cbCheck)).isChecked());
        View li = rowOf(waitForView(manage.getWindow().getDecorView(), "李四"));
        // Only a non-default row's checkbox can be tapped; the default row's is disabled.
        assertTrue(li.findViewById(R.id.cbCheck).isEnabled());
        assertFalse(rowOf(waitForView(manage.getWindow().getDecorView(), "王五")).findViewById(R.id.cbCheck).isEnabled());
        tap(li.findViewById(R.id.tvDelete));
        waitForDialog();
        // The confirm dialog is reached through the static field of DialogUtil rather than through
        // the shadow dialog.
        DialogUtil.dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitForToast("删除成功");
        waitFor(() -> !texts(manage).contains("李四"));
        assertEquals(1, list().addressDetails.size());
        // The remaining address is still the default after the other one is deleted.
        assertEquals("1", list().addressDetails.get(0).isDefault);
    }

    @Test
    public void deletingTheLastAddressEmptiesTheList() {
        logIn("13900000011");
        add("李四", "1");
        Activity manage = openAddresses();
        tap(rowOf(waitForView(manage.getWindow().getDecorView(), "李四")).findViewById(R.id.tvDelete));
        waitForDialog();
        DialogUtil.dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Deleting the only address must bring back the empty-list text.
        waitForView(manage.getWindow().getDecorView(), "暂无收货地址哦");
        assertFalse(texts(manage).contains("李四"));
    }

    @Test
    public void editsTypedBeforeLeavingTheAppAreKeptOnReturn() {
        logIn("13900000012");
        add("李四", "1");
        Activity manage = openAddresses();
        tap(rowOf(waitForView(manage.getWindow().getDecorView(), "李四")).findViewById(R.id.tvEdit));
        Activity edit = next();
        waitForView(edit.getWindow().getDecorView(), "浙江省杭州市上城区");
        type(edit.findViewById(R.id.add_address_person), "赵六");
        // Stops and restarts the edit page as leaving and returning to the app would; the name
        // just typed must survive the reload that follows.
        controller.pause().stop().restart().start().resume();
        // Waits for the page's loading view to disappear, so that the check below runs after the
        // page has reloaded.
        waitFor(() -> edit.findViewById(R.id.address_details_loadingView).getVisibility() != View.VISIBLE);
        assertEquals("赵六", ((TextView) edit.findViewById(R.id.add_address_person)).getText().toString());
    }

    @Test
    public void aTwentyFirstAddressIsRefused() {
        logIn("13900000005");
        for (int i = 0; i < 20; i++) {
            // '甲' + i yields 20 successive distinct characters, so the names never repeat; only
            // the first address is the default.
            add("收货人" + (char) ('甲' + i), i == 0 ? "1" : "0");
        }
        Activity manage = openAddresses();
        waitForView(manage.getWindow().getDecorView(), "收货人甲");
        tap(manage.findViewById(R.id.tvAddAdress));
        waitForToast("超过20个地址不允许新增");
        // At 20 addresses, the add button shows the toast and starts no add page.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theAddressFormChecksEachFieldBeforeSaving() {
        logIn("13900000006");
        Activity manage = openAddresses();
        waitForView(manage.getWindow().getDecorView(), "暂无收货地址哦");
        tap(manage.findViewById(R.id.tvAddAdress));
        Activity add = next();
        type(add.findViewById(R.id.add_address_person), "张");
        // Each failing save shows its own toast and leaves the page open; the fields are fixed one
        // at a time in the order they are checked.
        assertRefused(add, "请填写您的真实姓名");
        type(add.findViewById(R.id.add_address_person), "张三");
        type(add.findViewById(R.id.add_address_tel), "1390000000");
        assertRefused(add, "您输入的手机号有误");
        type(add.findViewById(R.id.add_address_tel), "13900000006");
        assertRefused(add, "请选择您所在区域");
        pickSecondProvince(add);
        type(add.findViewById(R.id.add_address_details), "文三路");
        // Three characters is under the five-character minimum.
        assertRefused(add, "详细地址最少5个字，最多不得超过60个字");
        type(add.findViewById(R.id.add_address_details), "文三路100号");
        // Ten digits failed the length check earlier; a full-length number starting with 2 fails a
        // separate format check with its own message.
        type(add.findViewById(R.id.add_address_tel), "23900000006");
        assertRefused(add, "请填写正确的手机号");
        // None of the refused saves reached the server.
        assertEquals(0, list().count);
    }

    private void assertRefused(Activity add, String message) {
        tap(add.findViewById(R.id.rightBtn));
        waitForToast(message);
        assertFalse(add.isFinishing());
    }

    /** Opens the region picker, drags the province wheel one row up (江苏省) and confirms. */
    private static void pickSecondProvince(Activity add) {
        tap(add.findViewById(R.id.add_address_loction));
        Dialog picker = waitForDialog();
        View province = picker.findViewById(R.id.province);
        // Treats the wheel as five rows; the height is at least 1, so the row height is never zero
        // when the wheel is not yet laid out.
        float row = Math.max(province.getHeight(), 1) / 5f;
        long t = SystemClock.uptimeMillis();
        // the wheel takes touches once the regions have come
        waitFor(() -> province.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 2 * row, 0)));
        // Dragging from row 2 up to row 1 moves the wheel by one row, to the second province.
        province.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, row, 0));
        province.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, row, 0));
        tap(picker.findViewById(R.id.dlgSubmit));
    }

    private Activity openAddresses() {
        Activity info = open("trmall://manageAddressInfo");
        tap(info.findViewById(R.id.goods_info_address));
        return next();
    }

    /** An address saved as the add page saves it (Hangzhou, Shangcheng). */
    private static void add(String name, String isDefault) {
        // blockingFirst waits for the server's answer, so the address exists before the list is
        // opened.
        UserRepository.addAddress(name, AreaJsonBuilder.buildAreaJson("330000", "浙江省", "330100", "杭州市", "330102", "上城区"),
                "解放路1号", "13900000000", isDefault).blockingFirst();
    }

    private static AddressListModel list() {
        // Reads the server's current address list synchronously, for checks that do not depend on
        // the screen.
        return UserRepository.getAddressList().blockingFirst();
    }
}
