/*
 * Contract for screens that can jump to the top of their content and reload it.
 */
package com.obveren.base.utils;

public interface ScrollToTopRefreshable {

    void scrollToTopAndRefresh();
}
