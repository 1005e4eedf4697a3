/*
 * Wraps one item view and caches child-view lookups by id, so chainable setters can fetch a child
 * through findView and change its text, image, colour, tag, check state or visibility. It can also
 * route clicks on chosen children to its own OnItemClickListener through enableClick. Those clicks
 * report the attached holder's adapter position, or the stored position when no holder was set.
 * Clicks are ignored until setListener supplies a listener.
 */
package cn.velrara.velrara.installment.main.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.text.Html;
import android.util.SparseArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolderHelper implements View.OnClickListener {
    protected View itemView;
    protected ItemHolder holder;
    protected Context context;
    protected int position;
    protected OnItemClickListener listener;
    /**
     * Maps a view id to its child view and is filled lazily by findView; an id not found under
     * itemView is stored as null and looked up again on the next call.
     */
    protected final SparseArray<View> views;

    /**
     * Untyped slot for the caller; nothing here reads it.
     */
    protected Object data;
    public ViewHolderHelper(View itemView) {
        this.views = new SparseArray<>();
        this.itemView = itemView;
        this.context = itemView.getContext();
    }
    
    public void setHolder(ItemHolder holder) {
        this.holder = holder;
    }
    
    public ItemHolder getHolder() {
        return holder;
    }
    
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * With a holder attached, the stored position is ignored, so setPosition only matters for a
     * helper with no holder.
     */
    public int getPosition() {
        if(holder != null) {
            return holder.getAdapterPosition();
        }else {
            return position;
        }

    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The id must exist under itemView, because the result of findView is used here without a null
     * check.
     */
    public void enableClick(int viewId) {
        findView(viewId).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a click on an enabled child does nothing.
        if(listener != null) {
            listener.onItemClick(v,getPosition());
        }
    }

    /**
     * The cast is unchecked, so the caller's target type decides T; for example, calling setText
     * with an ImageView's id throws ClassCastException at the assignment.
     */
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public View getItemView() {
        return itemView;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    /**
     * Will set the text of a TextView.
     *
     * @param viewId The view id.
     * @param text The text to put in the text view.
     * @return This helper for chaining.
     */
    public ViewHolderHelper setText(int viewId, String text) {
        TextView view = findView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * Will set the text of a TextView.
     *
     * @param viewId The view id.
     * @param stringId The string to put in the text view.
     * @return This helper for chaining.
     */
    public ViewHolderHelper setTextResource(int viewId, @StringRes int stringId) {
        TextView view = findView(viewId);
        view.setText(stringId);
        return this;
    }

    public ViewHolderHelper setHtmlText(int viewId, String text) {
        TextView view = findView(viewId);
        // Html.fromHtml parses the markup into styled text, so tags such as bold are rendered
        // rather than shown literally.
        view.setText(Html.fromHtml(text));
        return this;
    }

    public ViewHolderHelper setChecked(int viewId, boolean checked) {
        // The view must implement Checkable, as a CheckBox or Switch does.
        Checkable view = findView(viewId);
        view.setChecked(checked);
        return this;
    }
    public ViewHolderHelper setTag(int viewId, Object object) {
        View view = findView(viewId);
        view.setTag(object);
        return this;
    }

    public ViewHolderHelper setTagWithKey(int viewId,int key,Object object) {
        View view = findView(viewId);
        // View.setTag(int, Object) rejects keys that are not id resources, so key must come from
        // R.id.
        view.setTag(key,object);
        return this;
    }

    public ViewHolderHelper setVisibility(int viewId, int visibility) {
        View view = findView(viewId);
        // Expects View.VISIBLE, View.INVISIBLE or View.GONE.
        view.setVisibility(visibility);
        return this;
    }
    public ViewHolderHelper setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = findView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }
    public ViewHolderHelper setImageDrawable(int viewId, Drawable drawable) {
        ImageView view = findView(viewId);
        view.setImageDrawable(drawable);
        return this;
    }

    public ViewHolderHelper setTextColorResource(int viewId, @ColorRes int color) {
        TextView view = findView(viewId);
        // Resolves the color resource into a color value, while setTextColor takes that value
        // directly.
        view.setTextColor(context.getResources().getColor(color));
        return this;
    }
    /**
     * Takes an ARGB colour value; a colour resource id passed here would be read as a colour, so
     * use setTextColorResource for those.
     */
    public ViewHolderHelper setTextColor(int viewId, int color) {
        TextView view = findView(viewId);
        view.setTextColor(color);
        return this;
    }

    public ViewHolderHelper setBackgroundResource(int viewId, int resId) {
        View view = findView(viewId);
        // resId names a drawable or colour resource, which the view loads itself.
        view.setBackgroundResource(resId);
        return this;
    }

    public ViewHolderHelper setBackgroundColor(int viewId, int color) {
        View view = findView(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    public ViewHolderHelper setBackgroundColorResource(int viewId, @ColorRes int color) {
        View view = findView(viewId);
        // Resolves the resource to a colour value first, just as setTextColorResource does.
        view.setBackgroundColor(context.getResources().getColor(color));
        return this;
    }

    public ViewHolderHelper setImageResource(int viewId, int resId) {
        ImageView view = findView(viewId);
        view.setImageResource(resId);
        return this;
    }
}
