/*
 * Lets a host app supply a toolbar color, a back-button image, a title and a flag to hide the
 * toolbar.
 */
package com.torlenex.android.lib.elitewebchat.webchat.Interface;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;

public interface IConversationUICustom extends IBaseBinder {
    @ColorRes
    int getToolbarBackgroundColor();

    @DrawableRes
    int getBackButtonImage();

    @Deprecated
    String getCustomTitle();

    boolean isHideToolbar();
}
