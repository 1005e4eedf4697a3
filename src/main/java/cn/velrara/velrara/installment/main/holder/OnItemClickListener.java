/*
 * Callback that receives the clicked view and its item's list position.
 */
package cn.velrara.velrara.installment.main.holder;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
