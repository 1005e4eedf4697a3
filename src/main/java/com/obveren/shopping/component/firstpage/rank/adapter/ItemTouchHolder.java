/*
 * Lets a grid view holder react when a drag picks it up and when it is released.
 */
package com.obveren.shopping.component.firstpage.rank.adapter;

public interface ItemTouchHolder {
    /**
     * item选中变化
     */
    public void onItemSelected();

    /**
     * item取消选中变化
     */
    public void onItemClear();
}
