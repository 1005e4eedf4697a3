/*
 * Shows a brand directory: a scrolling list of brand names grouped under letter headings, preceded
 * by a block of brand images, with a letter side bar for jumping and a floating heading that
 * tracks the section at the top. On resume with an empty list it first fills the list from a
 * DataCache entry, then asks CategoryApi for fresh groups, flattens them into LinkItem rows,
 * redraws, and stores the flattened rows back under the same cache key. Three lists are kept in
 * step: finalIndexModelList holds one row per brand, imgList holds the picture entries counted as
 * the leading rows, and rightIndex holds the side bar letters. Tapping a brand or an image routes
 * to its url.
 */
package com.obveren.shopping.component.category;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.base.base.BaseFragment;
import com.obveren.core.base.CoreViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.glide.GlideHelper;
import com.obveren.core.widget.img.ImgView;
import com.obveren.shopping.R;
import com.obveren.shopping.api.CategoryApi;
import com.obveren.shopping.model.bean.BrandGroupModel;
import com.obveren.shopping.model.bean.BrandIndexModel;
import com.obveren.shopping.model.bean.LinkItem;
import com.obveren.shopping.urls.UrlConstants;
import com.obveren.shopping.widget.ListSideBar;
import com.obveren.shopping.widget.LoadingStateHolder;
import com.torlenex.android.common.util.DataCache;
import com.torlenex.android.router.Router;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrcCategoryBrandFragment extends BaseFragment implements View.OnClickListener {

    public static TrcCategoryBrandFragment newInstance() {
        return new TrcCategoryBrandFragment();
    }

    //请求中标记，初始化默认值为否
    private boolean isRequesting = false;
    /**
     * Becomes true only when the cache returned at least one row. While it stays false the loading
     * overlay is attached and network results or errors are shown on it; otherwise the cached list
     * stays on screen and failures are silent.
     */
    private boolean isHaveCached = false;
    /**
     * Set when a side bar jump targets a row below the visible range; the jump's scroll listener
     * clears it when it applies the second, correcting scroll, so that correction runs once.
     */
    private boolean move = false;
    /**
     * This is the scroll listener added for the latest side-bar jump.
     */
    private RecyclerView.OnScrollListener moveScrollListener;

    //Views
    private RecyclerView recyclerView;
    private TextView tvPopup;
    private ListSideBar listSideBar;
    private TextView tvTitle;
    private View loadView;
    /**
     * Created only in onResume when no cached rows exist; every later use sits behind a
     * !isHaveCached check, which keeps it from being used while null.
     */
    private LoadingStateHolder loadingViewController;

    /**
     * Picture-count threshold: with up to 8 images the image block is a vertical 4-column grid (at
     * most two rows), with more it becomes a horizontal 2-row strip.
     */
    private final static int NUM_VALUES = 8;

    private IndexAdapter contactsListAdapter;

    /**
     * Raw groups from the last successful response; each group's name becomes the title of every
     * row built from its brands.
     */
    private ArrayList<BrandGroupModel> indexModelList = new ArrayList<>();
    /**
     * One row per brand across all groups, pictures first; its size is the adapter's item count,
     * and it is the list written to and read from the cache.
     */
    private ArrayList<LinkItem> finalIndexModelList = new ArrayList<>();
    /**
     * Side bar letters, one per non-picture group, in list order.
     */
    private ArrayList<String> rightIndex = new ArrayList<>();
    /**
     * Each map holds a single entry from a picture brand's name to its url, so list index equals
     * picture index; its size also marks how many leading rows of finalIndexModelList are picture
     * rows.
     */
    private List<Map<String, String>> imgList = new ArrayList<>();

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_fragment_trc_category_brand_new;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Search opens a web search page on the primary host; back closes the whole activity.
        if (id == R.id.iv_search) {
            onClickSearch();
        } else if (id == R.id.title_back) {
            onClickBack();
        }
    }

    private void onClickSearch() {
        Router.from(getActivity()).to(UrlConstants.primaryHost + "wap/newsearch.html");
    }

    private void onClickBack() {
        getActivity().finish();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tvPopup = (TextView) findViewById(R.id.popupTextView);
        listSideBar = (ListSideBar) findViewById(R.id.sidrbar);
        tvTitle = (TextView) findViewById(R.id.category_title_view);
        loadView = findViewById(R.id.category_loadingView);

        setClickListener(this, R.id.iv_search, R.id.title_back);

        // A linear layout manager is required here, because the scroll listeners below cast to
        // LinearLayoutManager.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        contactsListAdapter = new IndexAdapter();
        recyclerView.setAdapter(contactsListAdapter);

        // While any picture row is the first visible row, the floating heading and side bar are
        // hidden; once letter rows reach the top they show and the heading is repositioned on
        // every scroll step. With 3 picture rows, first visible position 2 hides them and position
        // 3 shows them.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() < imgList.size()) {
                    tvTitle.setVisibility(View.GONE);
                    listSideBar.setVisibility(View.GONE);
                } else {
                    tvTitle.setVisibility(View.VISIBLE);
                    listSideBar.setVisibility(View.VISIBLE);
                    setListTitleToTop();
                }
            }
        });

        // The popup text view is handed to the side bar and is not used elsewhere in this class.
        listSideBar.setTextView(tvPopup);

        setListeners();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Loading only happens when the row list is empty, so returning to a fragment that already
        // has rows does not refetch.
        if (finalIndexModelList.isEmpty()) {
            DataCache.get(new DataCache.CacheCallback() {
                @Override
                public void onResult(Object object) {
                    handleCached((ArrayList<LinkItem>) object);
                }

                public void handleCached(ArrayList<LinkItem> cachedValue) {
                    // Only the flattened rows are cached, so rightIndex and imgList are rebuilt
                    // from them. A "pic" title adds a picture entry; any other title adds a letter
                    // when it is the first row after the pictures (i == imgList.size(), which also
                    // covers i == 0 and avoids reading i - 1) or when it differs from the previous
                    // row's title. For titles pic, pic, A, A, B the letters are A and B.
                    if (cachedValue != null && cachedValue.size() > 0) {
                        isHaveCached = true;
                        //清除索引集合
                        rightIndex.clear();
                        imgList.clear();
                        for (int i = 0; i < cachedValue.size(); i++) {
                            if (cachedValue.get(i).title != null) {
                                if ("pic".equals(cachedValue.get(i).title)) {
                                    Map<String, String> imgMap = new HashMap<>(5);
                                    imgMap.put(cachedValue.get(i).name, cachedValue.get(i).url);
                                    imgList.add(imgMap);
                                } else {
                                    if (i == imgList.size()) {
                                        rightIndex.add(cachedValue.get(i).title);
                                    } else {
                                        if (!TextUtils.equals(cachedValue.get(i).title, cachedValue.get(i - 1).title)) {
                                            rightIndex.add(cachedValue.get(i).title);
                                        }
                                    }
                                }
                            }
                        }
                        //刷新索引导航栏
                        listSideBar.setData(rightIndex);
                        // The cached list object becomes the adapter's backing list.
                        finalIndexModelList = cachedValue;
                        contactsListAdapter.notifyDataSetChanged();
                    }

                    // Without cached rows the loading overlay is shown, and its retry action calls
                    // reqData again.
                    if (!isHaveCached) {
                        loadingViewController = LoadingStateHolder.attach(loadView, new Runnable() {
                            @Override
                            public void run() {
                                reqData();
                            }
                        });
                        loadingViewController.showLoading();
                    }
                    // Fresh data is requested whether or not the cache hit, so cached rows are
                    // replaced once the response arrives.
                    reqData();
                }
            }, "TRC_CATEGORY_BRAND_FRAGMENT_BRAND_INFO");
        }

    }

    private void reqData() {
        // Drops calls while a request is in flight, such as an overlay retry during the onResume
        // request; both callbacks reset the flag.
        if (isRequesting)
            return;
        isRequesting = true;
        run(CategoryApi.fetchIndexList(), new HttpCallback<BrandIndexModel>() {
            @Override
            public void onSuccess(BrandIndexModel item) {
                isRequesting = false;

                indexModelList = (ArrayList<BrandGroupModel>) item.groups;

                //清除索引集合
                finalIndexModelList.clear();
                rightIndex.clear();
                imgList.clear();
                contactsListAdapter.notifyDataSetChanged();

                // With no cache, an empty group list ends on a no-data message; otherwise the
                // overlay is hidden and the rows are built.
                if (!isHaveCached) {
                    if (indexModelList.isEmpty() || indexModelList.size() <= 0) {
                        loadingViewController.showResult(ServerResultCode.NO_DATA, "暂无数据");
                        return;
                    } else {
                        loadingViewController.hide();
                    }
                }

                if (!indexModelList.isEmpty() || indexModelList.size() > 0) {
                    // Each brand of each group becomes one row titled with the group name. Brands
                    // of a "pic" group also go into imgList; for any other group only its first
                    // brand adds the group name to the side bar, so a group with null brands adds
                    // neither rows nor a letter. Groups pic (2 brands), A (3) and B (1) give 6
                    // rows, 2 pictures and letters A, B.
                    for (int i = 0; i < indexModelList.size(); i++) {
                        if (indexModelList.get(i).brands != null) {
                            for (int j = 0; j < indexModelList.get(i).brands.size(); j++) {
                                LinkItem linkItem = new LinkItem();
                                if ("pic".equals(indexModelList.get(i).name)) {
                                    Map<String, String> imgMap = new HashMap<>(5);
                                    imgMap.put(indexModelList.get(i).brands.get(j).name, indexModelList.get(i).brands.get(j).url);
                                    imgList.add(imgMap);
                                } else {
                                    if (j == 0) {
                                        rightIndex.add(indexModelList.get(i).name);
                                    }
                                }

                                linkItem.title = indexModelList.get(i).name;
                                linkItem.name = indexModelList.get(i).brands.get(j).name;
                                linkItem.url = indexModelList.get(i).brands.get(j).url;
                                finalIndexModelList.add(linkItem);
                            }
                        }
                    }
                    //刷新索引导航栏
                    listSideBar.setData(rightIndex);
                    contactsListAdapter.notifyDataSetChanged();

                    // The flattened rows are cached under the key onResume reads, so the next
                    // start with an empty list can show them at once.
                    DataCache.put("TRC_CATEGORY_BRAND_FRAGMENT_BRAND_INFO", finalIndexModelList);
                }
            }

            @Override
            public void onFailure(ServerResultCode s, String error) {
                isRequesting = false;

                if (!isHaveCached) {
                    // A failure shows the server code and message on the overlay only when there
                    // was no cache.
                    loadingViewController.showResult(s, error);
                }
            }
        });
    }

    /**
     * Sets the floating heading's text from the row at the top edge of the list, then pushes the
     * heading up as the next section's header row meets it. The row under the heading's bottom
     * edge is checked: if its tag marks a new letter and its top is greater than 0, the heading
     * shifts by top minus heading height, so top 30 with height 40 moves it 10 pixels up.
     * Same-letter rows, or a header at or above the top, reset the shift to 0.
     */
    private void setListTitleToTop() {

        //set content description to top section text view
        {
            // Row content descriptions hold the group title, set in bindIndexHolder.
            View firstSectionHeader = recyclerView.findChildViewUnder(recyclerView.getPaddingLeft(), 0);
            if (firstSectionHeader != null && firstSectionHeader.getContentDescription() != null) {
                tvTitle.setText(firstSectionHeader.getContentDescription());
            }
        }

        View sectionHeader = recyclerView.findChildViewUnder(recyclerView.getPaddingLeft(),
                tvTitle.getMeasuredHeight());
        if (sectionHeader != null && sectionHeader.getTag() != null) {
            // Tags are set in bindIndexHolder to one of the IndexAdapter type constants.
            int type = (int) sectionHeader.getTag();
            int dis = sectionHeader.getTop() - tvTitle.getMeasuredHeight();
            if (type == IndexAdapter.TYPE_NEW_LETTER) {
                if (sectionHeader.getTop() > 0) {
                    tvTitle.setTranslationY(dis);
                } else {
                    tvTitle.setTranslationY(0);
                }
            } else if (type == IndexAdapter.TYPE_SAME_LETTER) {
                tvTitle.setTranslationY(0);
            }
        }
    }

    private void setListeners() {
        listSideBar.setOnTouchingLetterChangedListener(new ListSideBar.LetterChangeListener() {
            @Override
            public void onLetterChanged(String letter) {
                // The target is the first row whose title equals the tapped letter; -1 means no
                // such row, and nothing scrolls.
                final int position = contactsListAdapter.positionOfLetter(letter);
                if (position != -1) {

                    final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    final int firstItem = layoutManager.findFirstVisibleItemPosition();
                    int lastItem = layoutManager.findLastVisibleItemPosition();

                    // scrollToPosition brings a row above the viewport to the top, but a row below
                    // it only to the bottom edge; a row already on screen is moved to the top by
                    // scrolling by its child view's top offset.
                    if (position <= firstItem) {//target is before the first visible item
                        recyclerView.scrollToPosition(position);
                    } else if (position <= lastItem) {//target is visible
                        recyclerView.scrollBy(0, recyclerView.getChildAt(position - firstItem).getTop());
                    } else {//target is after the last visible item
                        recyclerView.scrollToPosition(position);
                        // Marks that a further scroll is needed once the target row is laid out.
                        move = true;
                    }

                    // Only the latest jump's listener is kept, so an older jump's captured
                    // position cannot act on a new scroll.
                    if (moveScrollListener != null) {
                        recyclerView.removeOnScrollListener(moveScrollListener);
                    }
                    moveScrollListener = new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            if (move) {
                                move = false;
                                // After scrollToPosition lays out the target, its child index is
                                // its adapter position minus the first visible position, and
                                // scrolling by its top puts it at the top. Out-of-range indexes
                                // are skipped.
                                int n = position - layoutManager.findFirstVisibleItemPosition();
                                if (0 <= n && n < recyclerView.getChildCount()) {
                                    int top = recyclerView.getChildAt(n).getTop();
                                    recyclerView.scrollBy(0, top);
                                }
                            }
                        }
                    };
                    recyclerView.addOnScrollListener(moveScrollListener);
                }
            }
        });
    }

    class ImageViewHolder extends CoreViewHolder {

        private ImgView imgView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imgView = (ImgView) itemView.findViewById(R.id.cay_img);
        }

        /**
         * Flattens imgList into parallel key and value lists; since each map has one entry, index
         * i of both lists is picture i. The key is loaded as the image and the value is the route
         * target on tap, where an empty value makes the tap do nothing.
         */
        public void bindImage(final int index) {
            List<String> keys = new ArrayList<String>();
            final List<String> values = new ArrayList<String>();
            if (index < imgList.size()) {
                for (Map<String, String> map : imgList) {
                    for (String key : map.keySet()) {
                        keys.add(key);
                    }
                    for (String value : map.values()) {
                        values.add(value);
                    }
                }
                GlideHelper.withContext(mContext).load(keys.get(index)).placeholder(R.drawable.shopping_ic_default).into(imgView);
                imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(values.get(index))) {
                            Router.from(getActivity()).to(values.get(index));
                        }
                    }
                });
            }
        }
    }

    class IndexViewHolder extends CoreViewHolder {

        public TextView titleView;
        public TextView numberView;
        private RecyclerView itemRecyclerView;

        /**
         * Each row holds a letter heading, a brand name and a nested image grid that only the last
         * picture row shows.
         */
        public IndexViewHolder(View itemView) {
            super(itemView);
            itemRecyclerView = (RecyclerView) itemView.findViewById(R.id.item_recycleView);
            titleView = (TextView) itemView.findViewById(R.id.category_title_view);
            numberView = (TextView) itemView.findViewById(R.id.contactsListItemNumberTextView);
        }
    }

    /**
     * Adapter over finalIndexModelList with a single view type. The TYPE constants are not view
     * types but tags on row views, read by setListTitleToTop.
     */
    private class IndexAdapter extends RecyclerView.Adapter {

        public final static int TYPE_FIRST_LETTER = 1;
        public final static int TYPE_NEW_LETTER = 2;
        public final static int TYPE_SAME_LETTER = 3;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createIndexHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindIndexHolder((IndexViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return finalIndexModelList.size();
        }

        public IndexViewHolder createIndexHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.shopping_adapter_trc_category_brand_new, parent, false);
            return new IndexViewHolder(view);
        }

        public void bindIndexHolder(IndexViewHolder holder, final int position) {
            LinkItem model = finalIndexModelList.get(position);
            if (model != null) {
                // Picture rows have all their views hidden except the last, which shows the nested
                // grid of all pictures, so the images appear once.
                if (position < imgList.size()) {
                    if (position == imgList.size() - 1) {
                        holder.itemRecyclerView.setVisibility(View.VISIBLE);
                        holder.titleView.setVisibility(View.GONE);
                        holder.numberView.setVisibility(View.GONE);
                    } else {
                        holder.itemRecyclerView.setVisibility(View.GONE);
                        holder.titleView.setVisibility(View.GONE);
                        holder.numberView.setVisibility(View.GONE);
                    }
                } else {
                    holder.itemRecyclerView.setVisibility(View.GONE);
                    holder.numberView.setVisibility(View.VISIBLE);
                    // The first letter row always shows its heading; later rows show it only when
                    // their title differs from the previous row's. The tag records which case
                    // applied, for the floating heading.
                    if (position == imgList.size()) {
                        holder.titleView.setVisibility(View.VISIBLE);
                        holder.titleView.setText(model.title);
                        holder.itemView.setTag(TYPE_FIRST_LETTER);
                    } else {
                        if (!TextUtils.equals(finalIndexModelList.get(position).title, finalIndexModelList.get(position - 1).title)) {
                            holder.titleView.setVisibility(View.VISIBLE);
                            holder.titleView.setText(model.title);
                            holder.itemView.setTag(TYPE_NEW_LETTER);
                        } else {
                            holder.titleView.setVisibility(View.GONE);
                            holder.itemView.setTag(TYPE_SAME_LETTER);
                        }
                    }
                }

                // Every bound row gets a new layout manager and ImageAdapter, though only the last
                // picture row shows its grid; each span size is 1, so every image takes one cell.
                if (imgList.size() <= NUM_VALUES) {
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return 1;
                        }
                    });
                    holder.itemRecyclerView.setLayoutManager(gridLayoutManager);
                    holder.itemRecyclerView.setAdapter(new ImageAdapter());
                } else {
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2, LinearLayoutManager.HORIZONTAL, false);
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return 1;
                        }
                    });
                    holder.itemRecyclerView.setLayoutManager(gridLayoutManager);
                    holder.itemRecyclerView.setAdapter(new ImageAdapter());
                }


                // The content description carries the group title that setListTitleToTop copies
                // into the floating heading.
                holder.itemView.setContentDescription(model.title);
                holder.numberView.setText(model.name);

                holder.numberView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position captured at bind time is read at tap time; a row with an
                        // empty url does nothing.
                        if (!TextUtils.isEmpty(finalIndexModelList.get(position).url)) {
                            Router.from(getActivity()).to(finalIndexModelList.get(position).url);
                        }
                    }
                });

            }
        }

        /**
         * Linear scan for the first row with a matching title; since a group's rows are
         * contiguous, this is its heading row.
         */
        public int positionOfLetter(String letter) {
            for (int index = 0; index < finalIndexModelList.size(); index++) {
                String l = finalIndexModelList.get(index).title;
                if (l != null && l.equals(letter)) {

                    return index;
                }
            }
            return -1;
        }
    }

    /**
     * Shows one cell per imgList entry, each bound by ImageViewHolder.bindImage with its position.
     */
    class ImageAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createImageHolder(parent, viewType);
        }

        public ImageViewHolder createImageHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.shopping_adapter_trc_category_brand_img, parent, false);
            return new ImageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindImageHolder((ImageViewHolder) holder, position);
        }

        public void bindImageHolder(ImageViewHolder holder, int position) {
            holder.bindImage(position);
        }

        @Override
        public int getItemCount() {
            return imgList.size();
        }
    }

}
