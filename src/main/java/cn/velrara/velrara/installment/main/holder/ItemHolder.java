/*
 * A list-item view holder that turns a click on its whole row into an OnItemClickListener callback
 * carrying the item's adapter position. It also builds a ViewHolderHelper linked back to itself,
 * so the helper's getPosition follows this holder's adapter position.
 */
package cn.velrara.velrara.installment.main.holder;

import android.content.Context;
import android.view.View;

import com.obveren.core.base.CoreViewHolder;

/**
 * 自定义ViewHolder，需要实现OnClickListener
 * @see android.view.View.OnClickListener
 */
public class ItemHolder extends CoreViewHolder implements View.OnClickListener{
    protected Context context;
    //使用自定义的OnItemClickListener
    protected OnItemClickListener listener;
    protected ViewHolderHelper helper;
    /**
     * Set only by the first constructor; onClick does not read it and reports getAdapterPosition()
     * instead.
     */
    public int position;

    public ItemHolder(View itemView,int position, OnItemClickListener listener) {
        super(itemView);
        this.context = itemView.getContext();
        this.listener = listener;
        itemView.setOnClickListener(this);
        this.helper = new ViewHolderHelper(itemView);
        // Linking the helper to this holder makes its getPosition return getAdapterPosition()
        // rather than its own stored field.
        this.helper.setHolder(this);
        this.position = position;
    }
    public ItemHolder(View itemView,OnItemClickListener listener) {
        super(itemView);
        this.context = itemView.getContext();
        this.listener = listener;
        itemView.setOnClickListener(this);
        this.helper = new ViewHolderHelper(itemView);
        this.helper.setHolder(this);
    }

    public ViewHolderHelper getHelper() {
        return helper;
    }

    @Override
    public void onClick(View v) {
        // A click is forwarded only when it comes from the row view itself and a listener was
        // given; otherwise it is dropped.
        if (v.getId() == itemView.getId() && listener != null) {
            listener.onItemClick(v,this.getAdapterPosition());
        }
    }
}
