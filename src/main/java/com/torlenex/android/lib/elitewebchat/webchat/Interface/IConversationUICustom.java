package com.torlenex.android.lib.elitewebchat.webchat.Interface;

import android.support.annotation.m;
import android.support.annotation.p;

public interface IConversationUICustom extends IBaseBinder {
    @m
    int getToolbarBackgroundColor();

    @p
    int getBackButtonImage();

    @Deprecated
    String getCustomTitle();

    boolean isHideToolbar();
}
