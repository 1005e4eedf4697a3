/*
 * Provides order search with a keyword history kept in DataCache under "ORDER_SEARCH_KEYWORD". The
 * list is stored oldest first. On open, the search field takes focus, the soft keyboard is
 * toggled, and the saved keywords appear newest first as tappable rows. A keyboard search action
 * or a tap on a history row hides the history, tints the background and places a keyword-filtered
 * MyOrderListFragment in order_search_content. Each new search replaces the previous result. A
 * keyboard search adds a new keyword to the history. A row tap moves its keyword to the newest
 * position. Delete empties the history.
 */
package com.obveren.shopping.component.order;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obveren.base.base.BaseFragment;
import com.obveren.base.widget.ClearEditText;
import com.obveren.shopping.R;
import com.obveren.shopping.widget.WarpLinearLayout;
import com.torlenex.amdroid.tools.DimenUtil;
import com.torlenex.android.common.util.DataCache;
import com.torlenex.android.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 订单搜索
 */
public class OrderSearchFragment extends BaseFragment {
    /**
     * Holds one inflated TextView per saved keyword; the history rows are added to it and it is
     * hidden on search.
     */
    private WarpLinearLayout viewKeyword;
    private ImageView imgDelete;
    private View orderSearchView;
    private ClearEditText clearEditText;

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_fragment_order_search;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        orderSearchView = findViewById(R.id.order_search);
        imgDelete = (ImageView) findViewById(R.id.order_search_delete);
        viewKeyword = (WarpLinearLayout) findViewById(R.id.order_search_keyword);

        clearEditText = (ClearEditText) findViewById(R.id.order_search_text);
        // Returns true only for the search action, so the IME treats it as handled. Any other
        // action returns false and gets default handling.
        clearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Only a truly empty field is rejected; a field of spaces passes and is
                    // searched.
                    if (clearEditText.getText().toString().isEmpty()) {
                        ToastUtil.show("请输入商品关键词");
                    } else {
                        hideInput();
                        orderSearchView.setBackgroundColor(Color.parseColor("#f4f4f4"));
                        setGone(R.id.order_search_latest, R.id.order_search_keyword);
                        // A null or empty history is replaced by a one-item list. Otherwise the
                        // keyword is appended only when it is not already present and fewer than
                        // 10 entries exist. With 9 entries, a new keyword makes 10; at 10 entries,
                        // further new keywords are not saved.
                        DataCache.get(new DataCache.CacheCallback<List<String>>() {
                            @Override
                            public void onResult(List<String> strings) {
                                if (strings != null && strings.size() != 0) {
                                    //最多记录10条
                                    if (strings != null && strings.size() < 10) {
                                        for (int i = 0; i < strings.size(); i++) {
                                            if (clearEditText.getText().toString().equals(strings.get(i))) {
                                                // This return leaves only the cache callback. The
                                                // result fragment below is outside it, so a repeated
                                                // keyword is still searched.
                                                return;
                                            }
                                        }
                                        // Appending at the end keeps the stored order oldest
                                        // first, which is why the display code reverses the list.
                                        strings.add(clearEditText.getText().toString());
                                        DataCache.put("ORDER_SEARCH_KEYWORD", strings);
                                    }
                                } else {
                                    List<String> list = new ArrayList<String>();
                                    list.add(clearEditText.getText().toString());
                                    DataCache.put("ORDER_SEARCH_KEYWORD", list);
                                }
                            }
                        }, "ORDER_SEARCH_KEYWORD");
                        // Each search replaces the previous result fragment in the container.
                        getChildFragmentManager()
                                .beginTransaction()
                                .replace(R.id.order_search_content, MyOrderListFragment.newInstanceWithKeyWord(clearEditText.getText().toString()))
                                .commit();
                    }
                    return true;
                }
                return false;
            }
        });
        // Focus is requested before toggling the keyboard so the typed input goes into the search
        // field.
        clearEditText.setFocusable(true);
        clearEditText.setFocusableInTouchMode(true);
        clearEditText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current visibility, so on opening it shows the
        // keyboard for the focused field.
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        setClickListener(this, R.id.order_search_begin, R.id.order_search_delete);

        // The history area is made visible before it is filled; a search or a row tap hides it
        // again.
        setVisiable(R.id.order_search_latest, R.id.order_search_keyword);
        DataCache.get(new DataCache.CacheCallback<List<String>>() {
            @Override
            public void onResult(final List<String> strings) {
                if (strings != null) {
                    // Reverses the loaded list object in place so the rows appear newest first;
                    // the row click handlers share this reversed list.
                    Collections.reverse(strings);
                }
                if (strings != null && strings.size() != 0) {
                    for (int i = 0; i < strings.size(); i++) {
                        // Inflated with the container as parent but not attached, so the
                        // LayoutParams set below take effect when addView runs.
                        TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.shopping_order_search_item, viewKeyword, false);
                        textView.setText(strings.get(i));
                        final String str = strings.get(i);
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Reverses the shared list back to stored order before moving the
                                // tapped keyword to the end. For stored [a, b, c], shown as c, b,
                                // a, a first tap on a saves [b, c, a].
                                Collections.reverse(strings);
                                strings.remove(str);
                                strings.add(str);
                                DataCache.put("ORDER_SEARCH_KEYWORD", strings);
                                orderSearchView.setBackgroundColor(Color.parseColor("#f4f4f4"));
                                setGone(R.id.order_search_latest, R.id.order_search_keyword);
                                clearEditText.setText(str);
                                getChildFragmentManager()
                                        .beginTransaction()
                                        .replace(R.id.order_search_content, MyOrderListFragment.newInstanceWithKeyWord(str))
                                        .commit();
                            }
                        });
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );
                        // Indents each row by 60dp, converted to pixels, on the left.
                        params.setMargins(DimenUtil.dpToPx(60.0F), 0, 0, 0);
                        textView.setLayoutParams(params);
                        viewKeyword.addView(textView);
                    }
                }
            }
        }, "ORDER_SEARCH_KEYWORD");
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        int id = view.getId();
        // Leaves the screen through the activity's normal back handling.
        if (id == R.id.order_search_begin) {
            getActivity().onBackPressed();
        } else if (id == R.id.order_search_delete) {
            DataCache.get(new DataCache.CacheCallback<List<String>>() {
                @Override
                public void onResult(List<String> strings) {
                    // When nothing was ever stored, nothing is saved and the history area stays
                    // visible.
                    if (strings != null) {
                        strings.clear();
                        DataCache.put("ORDER_SEARCH_KEYWORD", strings);
                        // Hides the container but does not remove its rows.
                        setGone(R.id.order_search_keyword);
                    }
                }
            }, "ORDER_SEARCH_KEYWORD");
        }
    }
}
