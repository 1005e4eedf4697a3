/*
 * Runs a one-shot contact picker. start stores the caller's callback in a static field and
 * launches the activity. onCreate asks for READ_CONTACTS and, once granted, opens the pick-contact
 * intent. onActivityResult passes the chosen contact URI to the stored callback, then finishes.
 * The callback must be set through start before the activity is created, because the result step
 * reads that shared field. Denial, cancellation and back press all finish without calling back.
 */
package com.obveren.base.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.obveren.base.base.BaseActivity;
import com.obveren.base.utils.IntentUtils;
import com.torlenex.android.common.util.PermissionUtil;

public class ContactHelperActivity extends BaseActivity {

    /**
     * Static and shared by every instance; each start call overwrites it, so only the latest
     * caller is notified.
     */
    private static ContactPickCallback callback;
    private static final int REQUEST_CODE_PICK_CONTACT = 1;

    public static interface ContactPickCallback {
        public void onContactPicked(Uri uri);
    }

    public static void start(Context context, ContactPickCallback pickCallback) {
        ContactHelperActivity.callback = pickCallback;
        Intent intent = new Intent(context, ContactHelperActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionUtil.requestPermission(this, Manifest.permission.READ_CONTACTS, "如果禁用则不能选择联系人，需要手动输入", new PermissionUtil.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                startActivityForResult(IntentUtils.pickContactIntent(), REQUEST_CODE_PICK_CONTACT);
            }

            @Override
            public void onPermissionDenied() {
                finish();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The callback fires only for this request code with RESULT_OK and a non-null callback; in
        // every case the activity then finishes.
        if ((requestCode == REQUEST_CODE_PICK_CONTACT) && (resultCode == Activity.RESULT_OK) && callback !=null) {
            callback.onContactPicked(data.getData());
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
        // Passing 0, 0 suppresses the exit animation.
        overridePendingTransition(0, 0);
    }
}
