/*
 * Wraps a prepared not-logged-in cart view. Taps on its single go-shopping button route to the
 * app's home page.
 */
package com.obveren.shopping.component.cart.viewholder;

import android.view.View;

import com.obveren.core.base.CoreViewHolder;
import com.obveren.shopping.R;
import com.torlenex.android.router.Router;

/**
 * 购物车未登录视图
 */
public class ShoppingBagNotLoginHolder extends CoreViewHolder {
    public ShoppingBagNotLoginHolder(View itemView) {
        super(itemView);
        // Registers this holder as click listener for that one view id only.
        setClickListener(this, new int[]{R.id.shopping_bag_not_login_to_shop});
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Any other id gets only the base class handling.
        if (view.getId() == R.id.shopping_bag_not_login_to_shop) {
            Router.from(view.getContext()).toUrl("trmall://main?page=home");
        }
    }
}
