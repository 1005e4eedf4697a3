/*
 * Receives drag moves and item taps from the rank grid as adapter positions.
 */
package com.obveren.shopping.component.firstpage.rank.adapter;

public interface ItemMoveListener {
    /**
     * 移动Item时，交换数据位置
     * 通知更新
     */
    void onMove(int fromPosition, int toPosition);
    void itemOnClick(int position);
}
