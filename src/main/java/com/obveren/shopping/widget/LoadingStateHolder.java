/*
 * Drives one shared loading or empty-state view: an image, a message, a "tap to refresh" text and
 * an action button. attach binds the views and turns taps on the root into a reload, and the show
 * methods then switch that same view between the loading animation, error, retry and several empty
 * screens. A loading flag shared by the root tap and the retry button keeps a reload from starting
 * while one is already running.
 */
package com.obveren.shopping.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.core.base.CoreViewHolder;
import com.obveren.core.http.ServerResultCode;
import com.obveren.shopping.R;
import com.torlenex.android.router.Router;

/**
 * Only attach fills the view fields, so holders must be obtained through attach; the plain
 * constructor leaves them null.
 */
public class LoadingStateHolder extends CoreViewHolder {

    private View rootView;
    private ImageView imageView;
    private TextView messageText;
    private TextView refreshText;
    private TextView againText;
    private AnimationDrawable loadingAnim;

    /**
     * True from showLoading until any other state method or hide runs; both reload clicks ignore
     * taps while it is true.
     */
    private boolean loading;

    public LoadingStateHolder(View view) {
        super(view);
    }

    public void showLoading() {
        loading = true;
        rootView.setVisibility(View.VISIBLE);
        // The image is set again because an earlier error or empty state may have replaced the
        // animation with a still icon.
        imageView.setImageResource(R.drawable.shopping_loading_anim_drawable);
        loadingAnim = (AnimationDrawable) imageView.getDrawable();
        // Stopping before starting makes the animation run again from its first frame.
        loadingAnim.stop();

        messageText.setText("");
        refreshText.setVisibility(View.GONE);
        againText.setVisibility(View.GONE);

        loadingAnim.start();
    }

    public void showResult(ServerResultCode code, String message) {
        loading = false;
        rootView.setVisibility(View.VISIBLE);
        // Enabling the root lets the tap-to-reload listener from attach work; the NO_DATA branch
        // turns it off again.
        rootView.setEnabled(true);
        refreshText.setVisibility(View.VISIBLE);
        againText.setVisibility(View.GONE);
        messageText.setText(message);
        loadingAnim.stop();
        if (code == ServerResultCode.NETWORK_ERROR) {
            imageView.setImageResource(R.drawable.shopping_ic_no_network);
        } else if (code == ServerResultCode.NO_DATA) {

            imageView.setImageResource(R.drawable.shopping_ic_loading_none);
            refreshText.setVisibility(View.GONE);
            // A disabled view does not perform clicks, so an empty result cannot be reloaded by
            // tapping.
            rootView.setEnabled(false);
        } else {
            imageView.setImageResource(R.drawable.shopping_ic_loading_failed);
        }
    }

    /**
     * The root is disabled here, so only the action button can start a reload or open the home
     * page.
     */
    public void showRetryState(Context context, final Runnable retry, ServerResultCode code, String message) {
        loading = false;
        rootView.setEnabled(false);
        rootView.setVisibility(View.VISIBLE);
        // Changing the background stays in effect for later states, because no other method resets
        // it.
        rootView.setBackgroundColor(Color.parseColor("#F4F4F4"));
        againText.setVisibility(View.VISIBLE);
        refreshText.setVisibility(View.GONE);
        loadingAnim.stop();
        if (code == ServerResultCode.NO_DATA) {
            imageView.setImageResource(R.drawable.shopping_ic_loading_none);
            messageText.setText("购物袋没有商品哦");
            againText.setText("去逛逛");
            againText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Router.from(view.getContext()).open("trmall://main?page=home");
                }
            });
            //去逛逛
        } else {
            if (code == ServerResultCode.NETWORK_ERROR) {
                imageView.setImageResource(R.drawable.shopping_ic_no_network);
                messageText.setText("");
            } else {
                imageView.setImageResource(R.drawable.shopping_ic_loading_failed);
                messageText.setText("");
            }
            againText.setText("重新加载");
            againText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A second tap during a reload is ignored.
                    if (loading) {
                        return;
                    }
                    showLoading();
                    // Posting lets the loading state draw before retry runs on the view's message
                    // queue.
                    rootView.post(retry);
                }
            });
        }
    }

    /**
     * Only NO_DATA changes the image and message; for any other code only the shared setup above
     * runs.
     */
    public void showOrderEmpty(ServerResultCode code, boolean isAll) {
        loading = false;
        rootView.setEnabled(false);
        rootView.setVisibility(View.VISIBLE);
        rootView.setBackgroundColor(Color.parseColor("#F4F4F4"));
        againText.setVisibility(View.VISIBLE);
        refreshText.setVisibility(View.GONE);
        loadingAnim.stop();

        if (code == ServerResultCode.NO_DATA) {
            imageView.setImageResource(R.drawable.shopping_ic_myorder_none);
            // Filtered order lists get a message only; the "go shopping" button appears only for
            // the full list.
            if (!isAll) {
                messageText.setText("暂无相关订单哦");
                againText.setVisibility(View.GONE);
                return;
            }
            againText.setVisibility(View.VISIBLE);
            messageText.setText("一个订单都还没有哦~");
            againText.setText("去逛逛");
            againText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Router.from(view.getContext()).open("trmall://main?page=home");
                }
            });
            //去逛逛
        }
    }

    /**
     * The button is hidden before the code check, so neither isAll value shows it; NO_DATA only
     * sets the empty image and message.
     */
    public void showCouponEmpty(ServerResultCode code, boolean isAll) {
        loading = false;
        rootView.setEnabled(false);
        rootView.setVisibility(View.VISIBLE);
        rootView.setBackgroundColor(Color.parseColor("#F4F4F4"));
        againText.setVisibility(View.GONE);
        refreshText.setVisibility(View.GONE);
        loadingAnim.stop();

        if (code == ServerResultCode.NO_DATA) {
            imageView.setImageResource(R.drawable.shopping_ic_loading_none);
            messageText.setText("您还没有优惠券哦");
            if (!isAll) {
                againText.setVisibility(View.GONE);
                return;
            }
        }
    }

    /**
     * Same as showCouponEmpty, but with the red packet message.
     */
    public void showRedPacketEmpty(ServerResultCode code, boolean isAll) {
        loading = false;
        rootView.setEnabled(false);
        rootView.setVisibility(View.VISIBLE);
        rootView.setBackgroundColor(Color.parseColor("#F4F4F4"));
        againText.setVisibility(View.GONE);
        refreshText.setVisibility(View.GONE);
        loadingAnim.stop();

        if (code == ServerResultCode.NO_DATA) {
            imageView.setImageResource(R.drawable.shopping_ic_loading_none);
            messageText.setText("您还没有红包哦");
            if (!isAll) {
                againText.setVisibility(View.GONE);
                return;
            }
        }
    }

    /**
     * Changes only text and image; visibility, loading flag and animation are left as they were.
     */
    public void showMessage(String message) {
        messageText.setText(message);
        imageView.setImageResource(R.drawable.shopping_ic_loading_none);
    }

    public void hide() {
        loading = false;
        loadingAnim.stop();
        // The flag is cleared so that the next tap on the root can start a reload again.
        rootView.setVisibility(View.GONE);
    }

    /**
     * Restyles the action button as plain dark text with no background.
     */
    public void showSearchEmpty(ServerResultCode code) {
        loading = false;
        rootView.setEnabled(false);
        rootView.setVisibility(View.VISIBLE);
        rootView.setBackgroundColor(Color.parseColor("#F4F4F4"));
        againText.setVisibility(View.VISIBLE);
        refreshText.setVisibility(View.GONE);
        loadingAnim.stop();

        if (code == ServerResultCode.NO_DATA) {
            imageView.setImageResource(R.drawable.shopping_ic_myorder_search_none);
            againText.setVisibility(View.VISIBLE);
            messageText.setText("");
            againText.setText("可以去商城逛逛 >");
            // These style changes stay on the shared button, because no other state method
            // restores its background or text color.
            againText.setBackgroundResource(0);
            againText.setTextColor(Color.parseColor("#333333"));
            againText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Router.from(view.getContext()).open("trmall://main?page=home");
                }
            });
            //去逛逛
        }
    }

    /**
     * Binds the four views inside rootView and sets up tap-to-reload: a tap during loading is
     * ignored, otherwise it shows the loading state and then posts reload.
     */
    public static LoadingStateHolder attach(final View rootView, final Runnable reload) {
        final LoadingStateHolder holder = new LoadingStateHolder(rootView);
        holder.rootView = rootView;
        holder.imageView = (ImageView) rootView.findViewById(R.id.commonLoadingImageView);
        holder.messageText = (TextView) rootView.findViewById(R.id.commonLoadingTxt);
        holder.refreshText = (TextView) rootView.findViewById(R.id.commonClickToRefreshTxt);
        holder.againText = (TextView) rootView.findViewById(R.id.commonLoadingAgainTxt);

        // The cast expects the layout's initial image to be an animation drawable.
        holder.loadingAnim = (AnimationDrawable) holder.imageView.getDrawable();
        rootView.setClickable(true);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.loading) {
                    return;
                }
                holder.showLoading();
                rootView.post(reload);
            }
        });
        rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes long presses, so they do nothing on the state view.
                return true;
            }
        });
        return holder;
    }

}
