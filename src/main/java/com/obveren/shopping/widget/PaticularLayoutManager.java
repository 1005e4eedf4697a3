package com.obveren.shopping.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The vertical list layout of the sale and order lists.
 */
public class PaticularLayoutManager extends LinearLayoutManager {

    public PaticularLayoutManager(Context context) {
        super(context);
    }
}
