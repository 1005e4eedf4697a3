/*
 * Builds a form for one or more gift customisation entries, lets the user attach up to six
 * compressed photos to each, checks the required fields and then passes the list to
 * GiftCustomOfOtherFragment. The list of GiftCustomModel is the single data source. ContentAdapter
 * binds each entry to an ItemViewHolder and records the holder-to-model pair in holderMap, and
 * saveData copies every mapped holder's edit fields back into its model. saveData runs on drag
 * start, add, delete, a finished upload and before validation, so checkData and the next page read
 * current text. Picking a photo leads through upload (a background compression loop) to uploadImg
 * on the main thread, which stores the returned URL in the entry's images list.
 */
package com.obveren.shopping.component.companybuy;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.base.activity.PicturesActivity;
import com.obveren.base.base.BaseFragment;
import com.obveren.base.base.FragmentHostActivity;
import com.obveren.base.interceptor.LoginInterceptor;
import com.obveren.base.utils.ImageCompressor;
import com.obveren.base.utils.ImageUtils;
import com.obveren.base.utils.NumberFormatUtils;
import com.obveren.base.utils.ToolbarHelper;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.base.CoreViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.SafeRunnable;
import com.obveren.core.utils.glide.GlideHelper;
import com.obveren.core.widget.ratiosupport.FixRatioLoadingImageView;
import com.obveren.shopping.R;
import com.obveren.shopping.api.ImageUploadApi;
import com.obveren.shopping.model.bean.GiftCustomModel;
import com.obveren.shopping.model.UrlModel;
import com.torlenex.amdroid.tools.DimenUtil;
import com.torlenex.android.common.crash.CrashReporter;
import com.torlenex.android.common.util.ToastUtil;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.interceptor.RouterAnno;
import com.torlenex.android.router.annotation.uri.PageAlias;
import com.torlenex.android.router.annotation.uri.UriAnno;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>礼品定制一级菜单</p>
 */
@UriAnno("trmall://giftCustom")
@RouterAnno(LoginInterceptor.class)
@PageAlias("礼品定制一级页面")
public class GiftCustomOfMenuFragment extends BaseFragment {
    /**  可以选择的图片数量 */
    public static final int NUM_VALUES1 = 6;
    /**  可以添加的商品数量 */
    public static final int NUM_VALUES2 = 10;
    /**  允许用户上传图片的最大尺寸 */
    public static final int NUM_VALUES3 = 2000;
    /**  网址开头字段 */
    public static final String HEAD = "http://";
    /**  公司名称 */
    public static final String TYPE_NAME = "name";
    /**  预算金额 */
    public static final String TYPE_BUDGET = "budget";
    /**  采购数量 */
    public static final String TYPE_NUM = "num";
    /**
     * 需要移动到的位置
     */
    private int index = -1;
    /**
     * 需要警告的类型
     */
    private String type = "";
    /**
     * 需要下滑的距离
     */
    private int distance;
    /**
     * 数据源
     */
    private List<GiftCustomModel> list = new ArrayList<>();
    /**
     * 采购条目viewholder和model的映射
     */
    private HashMap<GiftCustomOfMenuFragment.ItemViewHolder,GiftCustomModel> holderMap = new HashMap<>();
    /**
     * 缩略警告
     */
    private TextView tvHint;
    /**
     * 礼品定制条目容器
     */
    private RecyclerView recyclerView;
    /**
     * 礼品定制条目容器的适配器
     */
    private ContentAdapter contentAdapter;
    /**
     * 礼品定制条目容器的布局管理器
     */
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Opened through the router. The host activity is started with the router's context and a new
     * instance of this fragment.
     */
    public static void start(Router router) {
        FragmentHostActivity.startFragment(router.getContext(), newInstance());
    }

    public static GiftCustomOfMenuFragment newInstance() {
        return new GiftCustomOfMenuFragment();
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_fragment_gift_custom;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        ToolbarHelper.setTitleWithBack("礼品定制", this);
        tvHint=(TextView) findViewById(R.id.gift_custom_hint);
        recyclerView = (RecyclerView) findViewById(R.id.gift_custom_recycleview);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLinearLayoutManager);
        // The list is seeded with one blank entry before the adapter is attached, so the first
        // layout has two rows: one entry and the add row.
        list.add(new GiftCustomModel());
        contentAdapter = new ContentAdapter();
        recyclerView.setAdapter(contentAdapter);
        // 开始拖动列表时收起键盘并保存已填写的数据
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Makes a drag save only once. Entering state 1 (dragging) saves and sets the flag,
            // and any other state clears it so the next drag saves again. The keyboard is hidden
            // on every state change.
            boolean saveTriggered = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                hideInput();
                if (newState == 1 && !saveTriggered) {
                    saveTriggered = true;
                    saveData();
                } else {
                    saveTriggered = false;
                }
            }
        });
        // The next button is handled in onClick below.
        setClickListener(this,R.id.gift_custom_next);
    }

    @Override
    public void onClick(View v){
        super.onClick(v);
        if (v.getId() == R.id.gift_custom_next) {
            // The save has to come before the check, because checkData reads the model fields and
            // these hold only the text last copied from the edit fields.
            saveData();
            checkData();
        }
    }

    /**
     * 校验数据
     */
    private void checkData() {
        // Entries are checked in list order, and within an entry name comes before budget, then
        // quantity. Only the first empty field is flagged. For example, if entry 0 is complete and
        // entry 1 has an empty budget, distance becomes 150 dp, type becomes TYPE_BUDGET and the
        // list scrolls to position 1.
        for (int i = 0; i < list.size(); i++) {
            GiftCustomModel model = list.get(i);
            if (model.itemName.isEmpty()) {
                // The offset grows with how far down the row the field sits (50, 150, 200 dp), so
                // the scroll lands nearer the flagged field.
                distance = DimenUtil.dpToPx(50.0f);
                type = TYPE_NAME;
                moveToPosition(i);
                return;
            }
            if (model.budgetAmount.isEmpty()) {
                distance = DimenUtil.dpToPx(150.0f);
                type = TYPE_BUDGET;
                moveToPosition(i);
                return;
            }
            if (model.purchaseQuantity.isEmpty()) {
                distance = DimenUtil.dpToPx(200.0f);
                type = TYPE_NUM;
                moveToPosition(i);
                return;
            }
        }
        // Every field is filled. Clearing type makes the redraw fall into the default colour
        // branch, which removes any earlier highlight, and the hint is hidden before moving on.
        type = "";
        tvHint.setVisibility(View.GONE);
        contentAdapter.notifyDataSetChanged();

        // The validated list is handed to the following page.
        addFragmentNeedToStack(GiftCustomOfOtherFragment.newInstance(list));
    }

    /**
     * 需要下滑到的item的位置
     * @param n item的位置
     */
    private void moveToPosition(int n) {
        // index must be set before the redraw so that onBindViewHolder colours the flagged row.
        // The caller must already have set distance and type. A negative offset places the item's
        // top that many pixels above the list's top.
        index = n;
        mLinearLayoutManager.scrollToPositionWithOffset(n,-distance);
        contentAdapter.notifyDataSetChanged();
        tvHint.setVisibility(View.VISIBLE);
    }

    /**
     * 保存数据
     */
    private void saveData() {
        // Only holders still in holderMap are written. Rows that were recycled were removed in
        // onViewRecycled, so their models keep the values saved before they left the screen.
        Iterator<Map.Entry<ItemViewHolder, GiftCustomModel>> iterator = holderMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<ItemViewHolder, GiftCustomModel> entry = iterator.next();
            entry.getKey().saveTo(entry.getValue());
        }
    }

    /**
     * 压缩图片，直到大小不超过NUM_VALUES3后上传
     * @param file 文件
     * @param position 第几条数据
     * @param num 第几张照片
     */
    private void upload(final File file, final int position, final int num) {
        // The model is captured by reference here so the posted step can find its current position
        // after the compression finishes, even if entries were removed in the meantime.
        final GiftCustomModel model = list.get(position);
        new Thread(new SafeRunnable() {
            double sizeInKb;
            File compressed = file;
            int quality = 1000000;
            @Override
            public void execute() {

                // Each pass compresses the original file, reads the result's size in KB and
                // shrinks quality to 64% of its previous value. The loop repeats while the size is
                // above NUM_VALUES3 (2000). Quality goes 1,000,000, then 640,000, then 409,600.
                // The compound assignment truncates the result back to int.
                do {
                    compressed = ImageCompressor.compress(file, 50, quality);
                    try {
                        // If parsing throws, the exception is reported and sizeInKb keeps its
                        // previous value. On the first pass that value is 0.0, which ends the
                        // loop.
                        sizeInKb = NumberFormatUtils.parseDoubleSafe(ImageUtils.formatFileSize(compressed));
                    } catch (NumberFormatException e) {
                        CrashReporter.report(e);
                    }
                    quality *= 0.64f;
                } while (NUM_VALUES3 < sizeInKb);
                // The list, adapters and upload call are touched only on the main thread, so the
                // result is posted there.
                new Handler(Looper.getMainLooper()).post(new SafeRunnable() {
                    @Override
                    public void execute() throws Exception {
                        // Runs on the main thread. It uploads only a size that was actually read
                        // and is within the limit, so a zero or unparsed size never reaches the
                        // server. The item's current position is used, and nothing is uploaded
                        // once the item has been removed.
                        int current = indexOfModel(model);
                        if (current >= 0 && sizeInKb !=0 && sizeInKb <= NUM_VALUES3) {
                            uploadImg(compressed, current, num);
                        }
                    }
                });
            }
        }).start();

    }

    /**
     * Compares by identity (==), so two entries with equal contents are never confused. Returns -1
     * once the model is gone from the list.
     */
    private int indexOfModel(GiftCustomModel model) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == model) {
                return i;
            }
        }
        return -1;
    }

    /**
     * On success the returned URL is inserted at photoIndex when images is empty or photoIndex
     * equals its size, and otherwise replaces the URL already in that slot. With two URLs stored,
     * photoIndex 2 appends and photoIndex 1 replaces the second photo. On failure the server's
     * message is shown as a toast.
     */
    private void uploadImg(final File file, final int position, final int photoIndex) {
        final GiftCustomModel model = list.get(position);
        run(ImageUploadApi.uploadImage(file), new HttpCallback<UrlModel>(){

            @Override
            public void onSuccess(UrlModel entity) {
                if (model.images.size() < 1 || (model.images.size() == photoIndex)) {
                    model.images.add(photoIndex, entity.completeUrl);
                } else {
                    model.images.set(photoIndex, entity.completeUrl);
                }
                // A full redraw rebinds each entry row and so rebuilds its photo grid with the new
                // URL.
                recyclerView.getAdapter().notifyDataSetChanged();
                saveData();
            }

            @Override
            public void onFailure(ServerResultCode serverResultCode, String message) {
                ToastUtil.show(message);
            }
        });
    }

    /**
     * Holds the views of one entry row, looked up when the holder is created. Holders are keys in
     * holderMap and saveData writes them back through saveTo.
     */
    class ItemViewHolder extends CoreViewHolder {
        private ImageView backButton = (ImageView) findViewById(R.id.toolbar_back_btn);
        private TextView companyNameText = (TextView) findViewById(R.id.gift_custom_company_name_txt);
        private TextView budgetText = (TextView) findViewById(R.id.gift_custom_budget_txt);
        private TextView numText = (TextView) findViewById(R.id.gift_custom_num_txt);
        private TextView companyNameMarker = (TextView) findViewById(R.id.gift_custom_company_name_marker);
        private TextView budgetMarker = (TextView) findViewById(R.id.gift_custom_budget_marker);
        private TextView numMarker = (TextView) findViewById(R.id.gift_custom_num_marker);
        private ClearEditText companyNameEdit = (ClearEditText) findViewById(R.id.gift_custom_company_name);
        private ClearEditText productTypeEdit = (ClearEditText) findViewById(R.id.gift_custom_product_type);
        private ClearEditText budgetEdit = (ClearEditText) findViewById(R.id.gift_custom_budget);
        private ClearEditText numEdit = (ClearEditText) findViewById(R.id.gift_custom_num);
        private ClearEditText productLinkEdit = (ClearEditText) findViewById(R.id.gift_custom_product_link);
        private RecyclerView photosRecycler = (RecyclerView) findViewById(R.id.gift_custom_recycleview);

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Fills the edit fields from the model. It then gives the photo grid a fresh four-column
         * layout and a PhotoAdapter tied to this row's list position.
         */
        public void bind(GiftCustomModel model, final int position) {
            companyNameEdit.setText(model.itemName);
            productTypeEdit.setText(model.itemModel);
            budgetEdit.setText(model.budgetAmount);
            numEdit.setText(model.purchaseQuantity);
            productLinkEdit.setText(model.itemLink);

            // Every cell spans one column, so six photos take two rows: four in the first and two
            // in the second.
            GridLayoutManager layoutManager = new GridLayoutManager(GiftCustomOfMenuFragment.this.getActivity(), 4);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            });
            photosRecycler.setLayoutManager(layoutManager);
            PhotoAdapter photoAdapter = new PhotoAdapter(position);
            photosRecycler.setAdapter(photoAdapter);
        }

        /**
         * Copies the current edit text into the model without any checks. Empty strings are stored
         * as they are and are what checkData later treats as missing.
         */
        void saveTo(GiftCustomModel model) {
            model.itemName = companyNameEdit.getText().toString();
            model.itemModel = productTypeEdit.getText().toString();
            model.budgetAmount = budgetEdit.getText().toString();
            model.purchaseQuantity = numEdit.getText().toString();
            // An empty link clears the model's itemLink. A link starting with neither HEAD nor
            // the secure prefix has HEAD prepended.
            if (productLinkEdit.getText().toString().isEmpty()==false){
                if (productLinkEdit.getText().toString().startsWith(HEAD)
                        || productLinkEdit.getText().toString().startsWith("https://")){
                    model.itemLink = productLinkEdit.getText().toString();
                }else {
                    model.itemLink = HEAD +productLinkEdit.getText().toString();
                }

            } else {
                model.itemLink = productLinkEdit.getText().toString();
            }

        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            GiftCustomOfMenuFragment.ItemViewHolder that = (GiftCustomOfMenuFragment.ItemViewHolder) o;

            if (backButton != null ? !backButton.equals(that.backButton) : that.backButton != null)
                return false;
            if (companyNameText != null ? !companyNameText.equals(that.companyNameText) : that.companyNameText != null)
                return false;
            if (budgetText != null ? !budgetText.equals(that.budgetText) : that.budgetText != null)
                return false;
            if (numText != null ? !numText.equals(that.numText) : that.numText != null)
                return false;
            if (companyNameMarker != null ? !companyNameMarker.equals(that.companyNameMarker) : that.companyNameMarker != null)
                return false;
            if (budgetMarker != null ? !budgetMarker.equals(that.budgetMarker) : that.budgetMarker != null)
                return false;
            if (numMarker != null ? !numMarker.equals(that.numMarker) : that.numMarker != null)
                return false;
            if (companyNameEdit != null ? !companyNameEdit.equals(that.companyNameEdit) : that.companyNameEdit != null)
                return false;
            if (productTypeEdit != null ? !productTypeEdit.equals(that.productTypeEdit) : that.productTypeEdit != null)
                return false;
            if (budgetEdit != null ? !budgetEdit.equals(that.budgetEdit) : that.budgetEdit != null)
                return false;
            if (numEdit != null ? !numEdit.equals(that.numEdit) : that.numEdit != null)
                return false;
            if (productLinkEdit != null ? !productLinkEdit.equals(that.productLinkEdit) : that.productLinkEdit != null)
                return false;
            return photosRecycler != null ? photosRecycler.equals(that.photosRecycler) : that.photosRecycler == null;

        }

        @Override
        public int hashCode() {
            int result = backButton != null ? backButton.hashCode() : 0;
            result = 31 * result + (companyNameText != null ? companyNameText.hashCode() : 0);
            result = 31 * result + (budgetText != null ? budgetText.hashCode() : 0);
            result = 31 * result + (numText != null ? numText.hashCode() : 0);
            result = 31 * result + (companyNameMarker != null ? companyNameMarker.hashCode() : 0);
            result = 31 * result + (budgetMarker != null ? budgetMarker.hashCode() : 0);
            result = 31 * result + (numMarker != null ? numMarker.hashCode() : 0);
            result = 31 * result + (companyNameEdit != null ? companyNameEdit.hashCode() : 0);
            result = 31 * result + (productTypeEdit != null ? productTypeEdit.hashCode() : 0);
            result = 31 * result + (budgetEdit != null ? budgetEdit.hashCode() : 0);
            result = 31 * result + (numEdit != null ? numEdit.hashCode() : 0);
            result = 31 * result + (productLinkEdit != null ? productLinkEdit.hashCode() : 0);
            result = 31 * result + (photosRecycler != null ? photosRecycler.hashCode() : 0);
            return result;
        }
    }


    /**
     * VIEW_TYPE_ADD is 1 and also serves as the count of extra rows. With three entries there are
     * four rows, and position 3 is the add row.
     */
    private class ContentAdapter extends RecyclerView.Adapter<CoreViewHolder> {
        static final int VIEW_TYPE_ITEM = 2;
        static final int VIEW_TYPE_ADD = 1;



        @Override
        public void onViewRecycled(CoreViewHolder holder) {
            super.onViewRecycled(holder);
            // Unmapping a recycled holder keeps saveData from writing its text into a model it no
            // longer shows.
            holderMap.remove(holder);
        }

        @Override
        public int getItemCount() {
            return list.size() + VIEW_TYPE_ADD;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == list.size()) {
                return VIEW_TYPE_ADD;
            }
            return VIEW_TYPE_ITEM;
        }

        @Override
        public CoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == VIEW_TYPE_ITEM) {
                return new ItemViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.shopping_adapter_gift_custom_item, parent, false));
            }
            return new GiftCustomOfMenuFragment.AddInfoViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.shopping_adapter_gift_custom_add, parent, false));
        }

        @Override
        public void onBindViewHolder(final CoreViewHolder holder, final int position) {
            int viewType = getItemViewType(position);
            if (viewType == VIEW_TYPE_ADD) {
                GiftCustomOfMenuFragment.AddInfoViewHolder addInfoViewHolder = (GiftCustomOfMenuFragment.AddInfoViewHolder) holder;
                // The add control stays visible only while there are fewer than NUM_VALUES2 (10)
                // entries.
                if (list.size() < NUM_VALUES2) {
                    addInfoViewHolder.addInfoView.setVisibility(View.VISIBLE);
                } else {
                    addInfoViewHolder.addInfoView.setVisibility(View.GONE);
                }
            } else {
                final ItemViewHolder itemHolder = (ItemViewHolder) holder;
                // The delete button is hidden when only one entry is left, so this button can
                // never empty the list.
                if (list.size() == 1) {
                    itemHolder.backButton.setVisibility(View.GONE);
                } else {
                    itemHolder.backButton.setVisibility(View.VISIBLE);
                }
                // Only the row at index gets the highlight colour, on the label and marker of the
                // field named by type. Every branch sets all six views, so a reused holder never
                // keeps an earlier row's colours.
                if (index == position) {
                    switch (type) {
                        case TYPE_NAME:
                            itemHolder.companyNameText.setTextColor(Color.parseColor("#ff0000"));
                            itemHolder.companyNameMarker.setTextColor(Color.parseColor("#ff0000"));
                            itemHolder.budgetText.setTextColor(Color.parseColor("#353535"));
                            itemHolder.budgetMarker.setTextColor(Color.parseColor("#c9c9c9"));
                            itemHolder.numText.setTextColor(Color.parseColor("#353535"));
                            itemHolder.numMarker.setTextColor(Color.parseColor("#c9c9c9"));
                            break;
                        case TYPE_BUDGET:
                            itemHolder.companyNameText.setTextColor(Color.parseColor("#353535"));
                            itemHolder.companyNameMarker.setTextColor(Color.parseColor("#c9c9c9"));
                            itemHolder.budgetText.setTextColor(Color.parseColor("#ff0000"));
                            itemHolder.budgetMarker.setTextColor(Color.parseColor("#ff0000"));
                            itemHolder.numText.setTextColor(Color.parseColor("#353535"));
                            itemHolder.numMarker.setTextColor(Color.parseColor("#c9c9c9"));
                            break;
                        case TYPE_NUM:
                            itemHolder.companyNameText.setTextColor(Color.parseColor("#353535"));
                            itemHolder.companyNameMarker.setTextColor(Color.parseColor("#c9c9c9"));
                            itemHolder.budgetText.setTextColor(Color.parseColor("#353535"));
                            itemHolder.budgetMarker.setTextColor(Color.parseColor("#c9c9c9"));
                            itemHolder.numText.setTextColor(Color.parseColor("#ff0000"));
                            itemHolder.numMarker.setTextColor(Color.parseColor("#ff0000"));
                            break;
                        default:
                            itemHolder.companyNameText.setTextColor(Color.parseColor("#353535"));
                            itemHolder.companyNameMarker.setTextColor(Color.parseColor("#c9c9c9"));
                            itemHolder.budgetText.setTextColor(Color.parseColor("#353535"));
                            itemHolder.budgetMarker.setTextColor(Color.parseColor("#c9c9c9"));
                            itemHolder.numText.setTextColor(Color.parseColor("#353535"));
                            itemHolder.numMarker.setTextColor(Color.parseColor("#c9c9c9"));
                            break;
                    }
                } else {
                    itemHolder.companyNameText.setTextColor(Color.parseColor("#353535"));
                    itemHolder.companyNameMarker.setTextColor(Color.parseColor("#c9c9c9"));
                    itemHolder.budgetText.setTextColor(Color.parseColor("#353535"));
                    itemHolder.budgetMarker.setTextColor(Color.parseColor("#c9c9c9"));
                    itemHolder.numText.setTextColor(Color.parseColor("#353535"));
                    itemHolder.numMarker.setTextColor(Color.parseColor("#c9c9c9"));
                }
                itemHolder.backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The holder is unmapped before its model is removed. The remaining rows
                        // are then redrawn and their text saved.
                        holderMap.remove(itemHolder);
                        list.remove(position);
                        notifyDataSetChanged();
                        saveData();
                    }
                });
                GiftCustomModel model = list.get(position);
                itemHolder.bind(model, position);
                // Mapped after binding, so the holder points at the model it now shows. A holder
                // that is bound again replaces its earlier entry, because its key is equal.
                holderMap.put(itemHolder, model);
            }
        }
    }

    /**
     * The add row. A click appends a blank entry and hides the add control once the list reaches
     * NUM_VALUES2. Going from 9 entries to 10 hides it. The list is then redrawn and saved.
     */
    private class AddInfoViewHolder extends CoreViewHolder {

        private View addInfoView = findViewById(R.id.gift_custom_add_info_view);

        AddInfoViewHolder(View itemView) {
            super(itemView);
            setClickListener(this, R.id.gift_custom_add_info);
        }

        @Override
        public void onClick(View v){
            super.onClick(v);
            if (v.getId() == R.id.gift_custom_add_info) {
                list.add(new GiftCustomModel());
                if (list.size() < NUM_VALUES2) {
                    setVisiable(R.id.gift_custom_add_info_view);
                } else {
                    setGone(R.id.gift_custom_add_info_view);
                }
                contentAdapter.notifyDataSetChanged();
                saveData();
            }
        }
    }

    //上传的图片的展示
    class PhotoViewHolder extends CoreViewHolder {
        /**
         * The photo cell itself, a close button for removing the photo, and a label showing the
         * slot number.
         */
        private FixRatioLoadingImageView imageView = (FixRatioLoadingImageView) findViewById(R.id.img);
        private ImageView closeView = (ImageView) findViewById(R.id.img_close);
        private TextView indexView = (TextView) findViewById(R.id.img_index);

        PhotoViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Loads the URL through Glide into the cell, showing the default drawable until the image
         * arrives.
         */
        public void loadImage(String url) {
            GlideHelper.withContext(GiftCustomOfMenuFragment.this.getContext())
                    .load(url)
                    .placeholder(R.drawable.shopping_ic_default)
                    .into(imageView);
        }
    }
    private class PhotoAdapter extends RecyclerView.Adapter<PhotoViewHolder> {

        /**
         * Index of the owning entry in list. It is read again on every call, so the counts follow
         * the entry's current images.
         */
        private int position;

        PhotoAdapter(int position) {
            this.position = position;
        }

        @Override
        public int getItemCount() {
            // One cell for each stored URL, plus one empty slot for adding, unless all NUM_VALUES1
            // (6) are filled. With 0 URLs there is 1 cell, with 5 there are 6, and with 6 there
            // are 6.
            return list.get(position).images.size() == NUM_VALUES1 ? list.get(position).images.size() : list.get(position).images.size() + 1;
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GiftCustomOfMenuFragment.PhotoViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.shopping_adapter_gift_custom_item_img, parent, false));
        }

        @Override
        public void onBindViewHolder(GiftCustomOfMenuFragment.PhotoViewHolder photoViewHolder, final int photoIndex) {
            // Cells below the URL count, or any cell once all six are filled, show a photo with
            // its close button. The cell at index equal to the count is the add slot, with a
            // placeholder and a label. With two URLs, cell 2 shows "3 / 6".
            if (list.get(position).images.size() >= NUM_VALUES1 || (list.get(position).images.size() != photoIndex)) {
                photoViewHolder.indexView.setVisibility(View.GONE);
                photoViewHolder.closeView.setVisibility(View.VISIBLE);
            } else {
                photoViewHolder.imageView.setImageResource(R.drawable.shopping_ic_gift_custom_photo);
                photoViewHolder.indexView.setText((photoIndex + 1) + " / " + NUM_VALUES1);
                photoViewHolder.indexView.setVisibility(View.VISIBLE);
                photoViewHolder.closeView.setVisibility(View.GONE);
            }
            // Tapping any cell picks a picture and uploads it for this slot. In uploadImg that
            // replaces a filled slot and appends at the add slot.
            photoViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PicturesActivity.pickPicture(getActivity(), false, new PicturesActivity.Callback() {
                        @Override
                        public void onPicked(File file) {
                            upload(file, position, photoIndex);
                        }
                        @Override
                        public void onCancel() {

                        }
                    });
                }
            });
            photoViewHolder.closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing a URL shifts later photos down one index. The outer list is redrawn
                    // so the grid rebuilds.
                    list.get(position).images.remove(photoIndex);
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            });


            // Only slots that have a URL load an image, so the add slot keeps its placeholder.
            if (list.get(position).images.size() != 0 && list.get(position).images.size() > photoIndex) {
                photoViewHolder.loadImage(list.get(position).images.get(photoIndex));
            }
        }
    }
}
