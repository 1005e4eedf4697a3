/*
 * Hosts the cart's recommendation strip. bindRecommend fills a horizontal RecyclerView with a new
 * RecommendAdapter on each call. A refresh label and a refresh icon both send taps to this
 * holder's onClick, which asks the listener to reload recommendations and spins the icon once.
 */
package com.obveren.shopping.component.cart.viewholder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.obveren.core.base.CoreViewHolder;
import com.obveren.shopping.R;
import com.obveren.shopping.component.cart.adapter.CartActionListener;
import com.obveren.shopping.model.cart.RecommendGoods;

import java.util.List;

public class RecommendHeadHolder extends CoreViewHolder {
    private ViewGroup parent;
    private RecyclerView recycler;
    private CartActionListener listener;
    private ImageView refreshIcon;
    Animation rotateAnimation = null;

    public RecommendHeadHolder(ViewGroup parent, CartActionListener listener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_adapter_shoppingbag_recommend, parent, false));
        this.parent = parent;
        recycler = (RecyclerView) findViewById(R.id.recyclerView);
        this.listener = listener;
        // The holder itself is the click listener for both the label and the icon.
        findViewById(R.id.tvRefresh).setOnClickListener(this);
        refreshIcon = (ImageView) findViewById(R.id.ivRefresh);
        refreshIcon.setOnClickListener(this);
    }

    public void bindRecommend(int pos, List<RecommendGoods> goods) {
        // Each bind sets a new layout manager and a new adapter, replacing the previous ones.
        recycler.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recycler.setAdapter(new RecommendAdapter(parent, goods,listener));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Any click first calls onLoadRecommend and then spins the icon.
        listener.onLoadRecommend();

        //点击后刷新按钮旋转一次
        startRotate();
    }

    /**
     * 开始转动动画
     */
    private void startRotate() {
        // The animation is built once and reused; its settings are applied again on every call.
        if (rotateAnimation == null) {
            // Turns from 0 to -360 degrees about the icon's centre (0.5 of its own width and
            // height), one full counter-clockwise turn.
            rotateAnimation = new RotateAnimation(0, -360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }
        //动画停止时停在结束位置
        rotateAnimation.setFillAfter(true);
        //动画的持续时间，单位为ms
        rotateAnimation.setDuration(800);
        // 不重复
        rotateAnimation.setRepeatCount(0);
        //动画线性旋转
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // fillAfter leaves the icon at -360 degrees, which looks the same as its start, so the
        // next spin starts from an identical pose.
        refreshIcon.startAnimation(rotateAnimation);
    }
}
