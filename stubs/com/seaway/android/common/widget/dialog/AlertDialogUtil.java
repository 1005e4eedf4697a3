package com.seaway.android.common.widget.dialog;

/** Stand-in for the seaway common-widget dialogs: the confirm dialog of DialogHelper under the name its callers use. */
public class AlertDialogUtil extends DialogHelper {
}
