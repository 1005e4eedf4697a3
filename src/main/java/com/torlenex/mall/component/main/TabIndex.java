/*
 * Source-only annotation holding the five bottom-tab position constants, 0 through 4, for use as
 * int tags.
 */
package com.torlenex.mall.component.main;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface TabIndex {
    int TAB_INDEX_0 = 0;
    int TAB_INDEX_1 = 1;
    int TAB_INDEX_2 = 2;
    int TAB_INDEX_3 = 3;
    int TAB_INDEX_4 = 4;
}
