/*
 * `RecyclerView` row holder with the same view helpers as the base Activity and Fragment, all
 * resolving views inside `itemView`. `findViewById` and `setText` throw `IllegalArgumentException`
 * for an unknown id. The id-based visibility and click helpers use `itemView.findViewById`
 * directly, so an unknown id gives null there instead.
 */
package com.obveren.core.base;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlenex.android.common.util.ClickUtil;

/**
 * ViewHolder
 */
public class CoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Context of the row view, read once in the constructor.
     */
    public Context mContext;

    public CoreViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
    }

    /**
     * The given `ViewGroup` itself becomes `itemView`.
     */
    public CoreViewHolder(ViewGroup viewGroup) {
        super(viewGroup);
        mContext = viewGroup.getContext();
    }

    /**
     * `final`, so subclasses keep the throwing lookup. A missing id throws
     * `IllegalArgumentException` instead of returning null.
     */
    @SuppressWarnings("unchecked")
    public final <T extends View> T findViewById(@IdRes int resid) {
        View view = itemView.findViewById(resid);
        if (view != null) {
            return (T) view;
        }
        throw new IllegalArgumentException("Id 不正确");
    }

    protected void setText(@IdRes int id, Object value) {
        // Goes through the throwing lookup, so an unknown id fails here instead of at the
        // `TextView` cast.
        View view = findViewById(id);
        setText(view, value);
    }

    protected void setText(View view, Object obj) {
        // Null and `CharSequence` values are passed through; other objects are converted with
        // `String.valueOf`, so `true` shows as "true".
        if (obj == null || obj instanceof CharSequence) {
            ((TextView) view).setText((CharSequence) obj);
        } else {
            ((TextView) view).setText(String.valueOf(obj));
        }
    }

    public void setClickListener(View.OnClickListener clickListener, View... views) {
        ClickUtil.setClickListeners(clickListener, views);
    }

    /**
     * 设置控件点击监听器
     */
    public void setClickListener(View.OnClickListener clickListener, int... ids) {
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // Unknown ids leave null entries, which are passed on in the same order as the ids.
            views[i] = itemView.findViewById(ids[i]);
        }
        setClickListener(clickListener, views);
    }

    public void setGone(View... views) {
        for (View view : views) {
            // The current visibility is checked so views already in the target state are not set
            // again; the same pattern is used in the other visibility helpers.
            if (view.getVisibility() != View.GONE)
                view.setVisibility(View.GONE);
        }
    }

    public void setGone(int... ids) {
        for (int id : ids) {
            // `itemView.findViewById` returns null for an unknown id, and the visibility check
            // then throws a `NullPointerException`.
            View view = itemView.findViewById(id);
            if (view.getVisibility() != View.GONE)
                view.setVisibility(View.GONE);
        }
    }

    public void setVisiable(View... views) {
        for (View view : views) {
            if (view.getVisibility() != View.VISIBLE)
                view.setVisibility(View.VISIBLE);
        }
    }

    public void setVisiable(int... ids) {
        for (int id : ids) {
            View view = itemView.findViewById(id);
            if (view.getVisibility() != View.VISIBLE)
                view.setVisibility(View.VISIBLE);
        }
    }

    public void setInvisiable(View... views) {
        for (View view : views) {
            if (view.getVisibility() != View.INVISIBLE)
                view.setVisibility(View.INVISIBLE);
        }
    }

    public void setInvisiable(int... ids) {
        for (int id : ids) {
            View view = itemView.findViewById(id);
            if (view.getVisibility() != View.INVISIBLE)
                view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        //nothing
    }
}
