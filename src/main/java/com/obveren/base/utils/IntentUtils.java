package com.obveren.base.utils;

import android.content.Intent;
import android.provider.ContactsContract;

public class IntentUtils {

    /**
     * Opens the system contact list; the picked contact comes back as the result's data uri.
     */
    public static Intent pickContactIntent() {
        return new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
    }
}
