/*
 * A bottom-anchored dialog that lets the user switch a cart entry to another SKU of the same
 * goods. initData reads the arguments, and getData loads spec and SKU data. doWithData then builds
 * mCombination from in-stock SKUs, preselects the current SKU, and calls checkClick to mark every
 * other value selectable or unavailable. Each tag tap changes SpecValue.extra and
 * SpecItem.selected, then reruns checkClick, which through showClickStatue refreshes the price,
 * description, image and mSelectSkuId. The "0"/"1"/"2" strings in extra, stored on the shared
 * mData, drive both tag colors and the availability checks, and confirming calls replaceSku only
 * once every spec has a selection.
 */
package com.obveren.shopping.component.cart;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArraySet;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obveren.base.dialog.BaseDialogFragment;
import com.obveren.core.base.CoreViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpSubscriber;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.glide.GlideHelper;
import com.obveren.shopping.R;
import com.obveren.shopping.api.CartRepository;
import com.obveren.shopping.model.StatusModel;
import com.obveren.shopping.model.cart.GoodsSpecs;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.common.util.ToastUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Owners should call setCallback before showing; after a successful replacement the dialog
 * dismisses itself only when a callback is set.
 */
public class ChangeGoodsPropertyDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Bundle keys written by newInstence and read back in initData.
     */
    public static final String CART_ID = "cartId";
    public static final String ITEM_ID = "item_id";
    public static final String SKU_ID = "sku_id";
    public static final String IMAGE_URL = "iamgeUrl";


    public String mCartId;
    public String mItemId;
    public String mSkuId;
    private CategoryAdapter mCategoryAdapter;
    private TextView tvGoodsPrice;
    private TextView tvDescribe;
    private ImageView ivClose;
    private RecyclerView recycleCategory;
    private GoodsSpecs mData;
    /**
     * Every non-empty subset of the spec value ids of each in-stock SKU, joined as ", " by
     * List.toString; SKU "11_21" contributes "11", "21" and "11, 21".
     */
    private Set<String> mCombination = new ArraySet<>();
    /**
     * Description built for the preselected SKU, used by showClickStatue when no value is
     * currently selected.
     */
    private StringBuffer mDescribe;
    private ImageView ivGoods;
    /**
     * Price of the preselected SKU, the fallback shown when no SKU matches the current selection.
     */
    private String mPrice = "";
    private TextView tvSure;
    /**
     * SKU id sent on confirm; it changes only when the selected values exactly match one SKU's
     * selectSpecId.
     */
    private String mSelectSkuId = "";
    private String mSelectImageUrl = "";
    private String mSelectDescribe = "";
    private String mSelectPrice = "";

    /**
     * Packs the arguments that initData unpacks; the dialog does nothing useful without them.
     */
    public static ChangeGoodsPropertyDialog newInstence(String cartId , String itemId , String skuId , String iamgeUrl) {
        Bundle args = new Bundle();
        ChangeGoodsPropertyDialog fragment = new ChangeGoodsPropertyDialog();
        args.putString(CART_ID, cartId);
        args.putString(ITEM_ID , itemId);
        args.putString(SKU_ID , skuId);
        args.putString(IMAGE_URL , iamgeUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setDialogStytle() {
        return 0;
    }

    @Override
    protected int setDialogTheme() {
        return R.style.ShoppingOrderDialogTheme;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.shopping_dialog_edit_goods_property;
    }

    @Override
    protected void setParams(WindowManager.LayoutParams params) {
        //设置宽高
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //设置位于底部
        params.gravity = Gravity.BOTTOM;
    }

    @Override
    protected void initData(View root) {
        if(getArguments() != null){
            mCartId = getArguments().getString(CART_ID);
            mItemId = getArguments().getString(ITEM_ID);
            mSkuId = getArguments().getString(SKU_ID);
            mSelectImageUrl = getArguments().getString(IMAGE_URL);
            // Starting from the original SKU means that confirming without choosing a new full
            // combination only dismisses, with no request.
            mSelectSkuId = mSkuId;
        }

        tvGoodsPrice = (TextView) root.findViewById(R.id.tvGoodsPrice);
        tvDescribe = (TextView) root.findViewById(R.id.tvDescribe);
        ivClose = (ImageView) root.findViewById(R.id.ivClose);
        ivGoods = (ImageView) root.findViewById(R.id.ivGoods);
        tvSure = (TextView) root.findViewById(R.id.tvSure);
        tvSure.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        recycleCategory = (RecyclerView) root.findViewById(R.id.recycleCategory);
        mCategoryAdapter = new CategoryAdapter();
        recycleCategory.setLayoutManager(new LinearLayoutManager(getContext()));
        recycleCategory.setAdapter(mCategoryAdapter);
        // The request is started last because its callback writes to the views looked up above.
        getData(mItemId);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void getData(String goodsId) {
        HttpSubscriber.subscribeIoThenMain(CartRepository.getSaleAttributes(goodsId), new HttpCallback<GoodsSpecs>() {
            @Override
            public void onSuccess(GoodsSpecs data) {
                // A null payload leaves the dialog open with an empty spec list.
                if (data == null) {
                    return;
                }
                doWithData(data);
            }

            @Override
            public void onError(ServerResultCode errorCode, String errorMsg) {
                // A failed load has nothing to show, so the dialog closes after the toast.
                ToastUtil.show(errorMsg);
                dismiss();
            }
        });
    }

    @Override
    protected void onDialogBack() {
        dismiss();
    }

    @Override
    protected void onDialogDismiss() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivClose) {
            dismiss();
        }else if(v.getId() == R.id.tvSure){
            // Collects the names of every spec with no selection so that one toast can list all of
            // them.
            boolean isSelectee = true;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("请选择,");

            // Data has not loaded yet, so there is nothing to validate.
            if(mData == null){
                return;
            }
            for(GoodsSpecs.SpecItem item : mData.specs){
                if(!item.selected){
                    stringBuilder.append(item.name);
                    stringBuilder.append("  ");
                    isSelectee = false;
                }
            }
            if(!isSelectee){
                ToastUtil.show(stringBuilder.toString());
            }else{
                // Reached only when every spec has selected set; mSelectSkuId may still be the
                // original id, which postReplaceSku turns into a plain dismiss.
                postReplaceSku(mCartId , mSelectSkuId);
            }
        }
    }

    private void doWithData(GoodsSpecs data) {
        mData = data;
        if(CollectionUtils.isNotEmpty(mData.specs)){
            // Stamps each value with its spec position and with its spec's specId as label;
            // compare uses label to leave out other values of the same spec.
            for (int mSpeIndex = 0 ; mSpeIndex < mData.specs.size(); mSpeIndex++) {
                GoodsSpecs.SpecItem specItem = mData.specs.get(mSpeIndex);
                if(CollectionUtils.isNotEmpty(specItem.values)){
                    for( GoodsSpecs.SpecItem.SpecValue specValue : specItem.values){
                        specValue.index = mSpeIndex;
                        specValue.label = specItem.specId;
                    }
                }
            }
        }

        if(CollectionUtils.isNotEmpty(mData.skus)){
            for(GoodsSpecs.SkuItem skus : mData.skus){
                // Only SKUs with positive stock feed mCombination, so values that occur only in
                // sold-out SKUs end up marked "2".
                if(Double.parseDouble(skus.store) > 0){
                    if(CollectionUtils.isNotEmpty(skus.selectSpecId)){
                        String[] ids = skus.selectSpecId.split("_");
                        getCombination(ids);
                    }
                }
            }
        }

        if(CollectionUtils.isNotEmpty(mData.specs)){
            // updateItems does not notify; the redraw comes from notifyDataSetChanged at the end
            // of checkClick.
            mCategoryAdapter.updateItems(mData.specs);
        }

        StringBuffer stringBuffer = new StringBuffer();
        String mIamgeUrl = "";
        // Preselects the incoming SKU by treating the i-th id in selectSpecId as a value of the
        // i-th spec, marking it "1" and its spec selected; nothing is preselected if that SKU is
        // out of stock.
        for(GoodsSpecs.SkuItem skus : mData.skus){
            if(Double.parseDouble(skus.store) > 0){
                if(mSkuId.equals(skus.skuId)){
                    tvGoodsPrice.setText("￥"+skus.price);
                    mPrice = skus.price;
                    String[] ids = skus.selectSpecId.split("_");
                    for(int a = 0 ; a < ids.length; a++){
                        for(GoodsSpecs.SpecItem.SpecValue spec : mData.specs.get(a).values){
                            if(ids[a].equals(spec.specValueId)){
                                spec.extra = "1";
                                mData.specs.get(a).selected = true;
                                stringBuffer.append(mData.specs.get(a).name);
                                stringBuffer.append(":");
                                stringBuffer.append(spec.text);
                                stringBuffer.append("、");
                                mDescribe = stringBuffer;
                                if(CollectionUtils.isNotEmpty(spec.image)){
                                    mIamgeUrl = spec.image;
                                }
                                break;
                            }
                        }
                    }
                    break;
                }
            }
        }

        if(stringBuffer.length() > 0){
            // Drops the trailing separator, so "Color:Red、Size:M、" is shown as "Color:Red、Size:M".
            tvDescribe.setText(stringBuffer.replace(stringBuffer.length() - 1 , stringBuffer.length() , "").toString());
        }
        if(CollectionUtils.isNotEmpty(mIamgeUrl)){
            mSelectImageUrl = mIamgeUrl;
        }
        GlideHelper.withContext(getContext()).load(mSelectImageUrl).placeholder(R.drawable.shopping_ic_default).into(ivGoods);
        // Passing true skips showClickStatue, because price, description and image were already
        // set above.
        checkClick(true);
    }

    /**
     * Adds the subsets of every size from 1 to n; for three ids that is 3 + 3 + 1 = 7 strings in
     * mCombination.
     */
    private void getCombination(String[] mArrays){
        List<String> lsAll = new ArrayList<>();
        for (int i = 1; i <= mArrays.length; i++) {
            combine(mArrays, 0, i, lsAll);
        }
    }


    /**
     * Include/exclude recursion: each call either takes mArrays[offset] and needs one fewer
     * element, or skips it. When len reaches 0, the chosen ids are added to mCombination.
     */
    public void combine(String[] mArrays ,int offset, int len, List<String> list) {
        if (len == 0) {
            String mData = list.toString();
            // List.toString gives "[11, 21]"; cutting the first and last characters leaves "11,
            // 21".
            mData = mData.substring(1,mData.length()-1);
            mCombination.add(mData);
            return;
        }

        if (offset == mArrays.length) {
            return;
        }

        list.add(mArrays[offset]);
        // 放入该元素
        combine(mArrays, offset+1, len-1, list);
        list.remove(mArrays[offset]);
        // 不放入该元素
        combine(mArrays, offset+1, len, list);
    }


    /**
     * Keeps one selection per spec by setting every sibling of the tapped value to mStatus, except
     * siblings already marked "2".
     */
    private void changeStatus(List<GoodsSpecs.SpecItem.SpecValue> mProperty, String mSelectLableId , String mStatus) {
        for(GoodsSpecs.SpecItem.SpecValue mSpecValue : mProperty){
            if(!mSpecValue.specValueId.equals(mSelectLableId) && !"2".equals(mSpecValue.extra)){
                mSpecValue.extra = mStatus;
            }
        }
    }



    /**
     * Recomputes availability for every value that is not selected. A value becomes "0" if its id,
     * together with the selected values of the other specs, appears inside some in-stock SKU's
     * subset; otherwise it becomes "2".
     */
    private void checkClick(boolean isInitView) {

        List<GoodsSpecs.SpecItem> mHasChangeAttr = new ArrayList<>();
        for(GoodsSpecs.SpecItem specItem : mData.specs){
            if(specItem.selected){
                mHasChangeAttr.add(specItem);
            }
        }

        // Selected specs are listed first, then the rest, so the list covers every spec; compare
        // uses it to collect selected ids.
        for(GoodsSpecs.SpecItem specItem : mData.specs){
            if(!mHasChangeAttr.contains(specItem)){
                mHasChangeAttr.add(specItem);
            }
            for(GoodsSpecs.SpecItem.SpecValue specValue : specItem.values){
                if(!"1".equals(specValue.extra)){
                    String mSubstring =  compare(specValue, mHasChangeAttr);
                    if(CollectionUtils.isNotEmpty(mSubstring)){
                        // Stops at the first match with "0"; if mCombination is empty the loop
                        // never runs and extra keeps its old value. Example: stock SKUs 11_21 and
                        // 12_22 with 11 selected give 21 → "0" (in "11, 21") and 22 → "2".
                        for(String mExam: mCombination){
                            if(contain(mExam,mSubstring,",")){
                                specValue.extra = "0";
                                break;
                            }else{
                                specValue.extra = "2";
                            }
                        }
                    }
                }
            }
        }
        // Only user taps refresh the price, description and image; the initial pass has already
        // done this.
        if(!isInitView){
            showClickStatue();
        }
        mCategoryAdapter.notifyDataSetChanged();
    }



    /**
     * Returns this value's id plus the ids of values marked "1" in other specs, comma-joined; with
     * 11 selected in Color, size value 22 yields "11,22".
     */
    private String compare(GoodsSpecs.SpecItem.SpecValue specValue, List<GoodsSpecs.SpecItem> arrayList) {
        StringBuilder mSelectedSpecv = new StringBuilder();
        for(GoodsSpecs.SpecItem specItem : arrayList){
            for(GoodsSpecs.SpecItem.SpecValue specTemp : specItem.values){
                if("1".equals(specTemp.extra) || specValue.specValueId.equals(specTemp.specValueId)){
                    if(specValue.specValueId.equals(specTemp.specValueId)){
                        if(mSelectedSpecv.length() > 0){
                            mSelectedSpecv.append(",");
                            mSelectedSpecv.append(specTemp.specValueId);
                        }else{
                            mSelectedSpecv.append(specTemp.specValueId);
                        }
                    }else if("1".equals(specTemp.extra) && !specTemp.label.equals(specValue.label)){
                        String tempId = specTemp.specValueId;
                        if(mSelectedSpecv.length() > 0){
                            mSelectedSpecv.append(",");
                            mSelectedSpecv.append(tempId);
                        }else{
                            mSelectedSpecv.append(tempId);
                        }

                    }
                }
            }

        }
        return mSelectedSpecv.toString();
    }



    /**
     * True only when str2 is non-empty, str1 is at least as long, and every piece of str2 split on
     * regex equals a piece of str1 split on regex (surrounding spaces ignored).
     */
    private boolean contain(String str1, String str2, String regex){
        boolean flag = true;
        if(!CollectionUtils.isNotEmpty(str2)){
            return false;
        }
        // Quick rejection: a string shorter than the required ids cannot hold all of them.
        if(str1.length() < str2.length()){
            return false;
        }
        String[] str2Arrays = str2.split(regex);
        List<String> str1Items = new ArrayList<>();
        // Pieces are trimmed because mCombination strings use ", " while compare joins with ",".
        for(String item : str1.split(regex)){
            str1Items.add(item.trim());
        }
        for(String str : str2Arrays){
            if(!str1Items.contains(str.trim())){
                return false;
            }
        }
        return flag;
    }


    /**
     * Rebuilds the description, image and "_"-joined id list from the selected values, then
     * derives the price shown for the current selection.
     */
    private void showClickStatue() {
        StringBuffer stringBuffer = new StringBuffer();
        String mIamgeUrl = "";
        StringBuilder mSelectIds = new StringBuilder();
        for (GoodsSpecs.SpecItem mSpecItem : mData.specs) {
            for (GoodsSpecs.SpecItem.SpecValue specValue : mSpecItem.values) {
                if ("1".equals(specValue.extra)) {
                    stringBuffer.append(mSpecItem.name);
                    stringBuffer.append(":");
                    stringBuffer.append(specValue.text);
                    stringBuffer.append("、");
                    if(CollectionUtils.isNotEmpty(specValue.image)){
                        mIamgeUrl = specValue.image;
                    }
                    mSelectIds.append(specValue.specValueId);
                    mSelectIds.append("_");
                    // Only the first "1" value of each spec is taken, matching the one-per-spec
                    // rule kept by changeStatus.
                    break;
                }
            }
        }

        StringBuffer mPriceString = new StringBuffer();
        List<Double> mPriceData = new ArrayList<>();
        if(CollectionUtils.isNotEmpty(mSelectIds.toString())){
            // Drops the trailing "_", so selections 11 and 21 give "11_21", which has the same
            // form as selectSpecId.
            String mLoadChangeIdentify = mSelectIds.replace(mSelectIds.length() - 1, mSelectIds.length(), "").toString();
            for(GoodsSpecs.SkuItem skuItem : mData.skus){
                // Collects the price of every SKU that contains all selected ids, whatever its
                // stock, so a partial selection shows a price range.
                if(contain(skuItem.selectSpecId , mLoadChangeIdentify , "_")){
                    mPriceData.add(Double.parseDouble(skuItem.price));
                }
                // An exact match fixes the SKU that confirm will send.
                if(mLoadChangeIdentify.equals(skuItem.selectSpecId)){
                    mSelectSkuId = skuItem.skuId;
                    mSelectDescribe = stringBuffer.replace(stringBuffer.length() - 1, stringBuffer.length(), "").toString();
                    mSelectPrice = skuItem.price;
                }
            }
        }
        // Sorting puts the lowest price first; prices 59 and 79 show "￥59.0~￥79.0", because Double
        // prints with a decimal.
        Collections.sort(mPriceData);
        if(mPriceData.size() > 1){
            if(mPriceData.get(0).doubleValue() == mPriceData.get(mPriceData.size() - 1).doubleValue()){
                mPriceString.append("￥");
                mPriceString.append(mPriceData.get(0));
            }else{
                mPriceString.append("￥");
                mPriceString.append(mPriceData.get(0));
                mPriceString.append("~");
                mPriceString.append("￥");
                mPriceString.append(mPriceData.get(mPriceData.size() - 1));
            }
        }else if(mPriceData.size() == 1){
            mPriceString.append("￥");
            mPriceString.append(mPriceData.get(0));
        }else {
            // With no SKU containing the selection, the original SKU's price is shown.
            mPriceString.append("￥");
            mPriceString.append(mPrice);
        }
        tvGoodsPrice.setText(mPriceString);
        if(CollectionUtils.isNotEmpty(stringBuffer.toString())){
            tvDescribe.setText(stringBuffer.toString());
        }else if(mDescribe != null){
            tvDescribe.setText(mDescribe.toString());
        }

        // The image is reloaded only when a selected value brings a different one.
        if(CollectionUtils.isNotEmpty(mIamgeUrl) && !mSelectImageUrl.equals(mIamgeUrl)){
            mSelectImageUrl = mIamgeUrl;
            GlideHelper.withContext(getContext()).load(mIamgeUrl).placeholder(R.drawable.shopping_ic_default).into(ivGoods);
        }
    }


    /**
     * Choosing the same SKU skips the request. On success the cart owner is told through callback,
     * and on error the dialog stays open so the user can retry.
     */
    private void postReplaceSku(String cartId, String newSkuId) {
        if(newSkuId.equals(mSkuId)){
            dismiss();
            return;
        }
        HttpSubscriber.subscribeIoThenMain(CartRepository.replaceSku(cartId,newSkuId), new HttpCallback<StatusModel>() {
            @Override
            public void onSuccess(StatusModel data) {
                if(data != null && data.status){
                    ToastUtil.show("修改成功");
                    // With no callback set, nothing dismisses the dialog after a successful
                    // replacement.
                    if(callback != null){
                        callback.onReplaced();
                        dismiss();
                    }
                }
            }

            @Override
            public void onError(ServerResultCode errorCode, String errorMsg) {
                ToastUtil.show(errorMsg);
            }
        });


    }

    /**
     * One row per spec; the rows share the SpecItem objects in mData, so state changes in
     * checkClick show after a notify.
     */
    class CategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder> {

        List<GoodsSpecs.SpecItem> items = new ArrayList<>();


        @Override
        @NonNull
        public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CategoryViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
            GoodsSpecs.SpecItem category = items.get(position);
            holder.bind(category, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Replaces the list and redraws at once, unlike updateItems.
         */
        public void setItems(List<GoodsSpecs.SpecItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public void updateItems(List<GoodsSpecs.SpecItem> items) {
            this.items = items;
        }

    }

    class CategoryViewHolder extends CoreViewHolder {
        public TextView tvCategory;
        public TagFlowLayout tflProperty;
        public ViewGroup parent;
        private List<GoodsSpecs.SpecItem.SpecValue> properties = new ArrayList<>();

        public CategoryViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_recycle_item_goods_property_category, parent, false));
            tvCategory = (TextView) findViewById(R.id.tvCategory);
            tflProperty = (TagFlowLayout) findViewById(R.id.tflProperty);
        }

        /**
         * Builds a fresh TagAdapter for each bind, so every notifyDataSetChanged recreates all tag
         * views from the current extra values.
         */
        public void bind(GoodsSpecs.SpecItem specItem, int index) {
            tvCategory.setText(specItem.name);
            properties = specItem.values;
            TagAdapter<GoodsSpecs.SpecItem.SpecValue> tfAdapter = new TagAdapter<GoodsSpecs.SpecItem.SpecValue>(properties) {
                @Override
                public View getView(FlowLayout parent, int position, GoodsSpecs.SpecItem.SpecValue specValue) {
                    TextView tvTitle;
                    ImageView ivIcon;
                    LinearLayout llContent;
                    // Each tag is inflated anew and colored from extra, so a tag's look depends
                    // only on the state at bind time.
                    ConstraintLayout mContentView = (ConstraintLayout) LayoutInflater.from(mContext).inflate(R.layout.shopping_recycle_item_goods_property_lable, CategoryViewHolder.this.parent, false);
                    ivIcon = (ImageView) mContentView.findViewById(R.id.ivIcon);
                    tvTitle = (TextView) mContentView.findViewById(R.id.tvTitle);
                    llContent = (LinearLayout) mContentView.findViewById(R.id.llContent);
                    if(CollectionUtils.isNotEmpty(specValue.image)){
                        ivIcon.setVisibility(View.VISIBLE);
                        GlideHelper.withContext(ChangeGoodsPropertyDialog.this.getContext()).load(specValue.image).into(ivIcon);
                    } else {
                        ivIcon.setVisibility(View.GONE);
                    }

                    // "0": 可选, "1": 已选, 其他: 不可选
                    if ("0".equals(specValue.extra)) {
                        tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.font_black));
                        llContent.setBackgroundResource(R.drawable.shopping_shape_rectangle_border_radius_black);
                    }else if ("1".equals(specValue.extra)) {
                        tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.rose_red));
                        llContent.setBackgroundResource(R.drawable.shopping_shape_rectangle_border_radius_red);
                    }else{
                        tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.font_gray));
                        llContent.setBackgroundResource(R.drawable.shopping_shape_rectangle_border_radius_gray);
                    }

                    tvTitle.setText(specValue.text);
                    llContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a selected tag deselects it, and tapping a "0" tag selects
                            // it while resetting its siblings. A "2" tag changes nothing and,
                            // through the check below, does not trigger a recompute.
                            if ("1".equals(specValue.extra)) {
                                specValue.extra = "0";
                                specItem.selected = false;
                            } else if ("0".equals(specValue.extra)) {
                                specItem.selected = true;
                                specValue.extra = "1";
                                changeStatus(properties,specValue.specValueId , "0");
                            }
                            if(!"2".equals(specValue.extra)){
                                checkClick(false);
                            }
                        }
                    });

                    return mContentView;
                }
            };
            tflProperty.setAdapter(tfAdapter);
        }
    }


    /**
     * Lets the cart screen react after the server accepts the SKU change.
     */
    public interface ReplaceCallback{
        void onReplaced();
    }

    /**
     * Optional listener; only the success branch of postReplaceSku reads it.
     */
    private ReplaceCallback callback;

    public void setCallback(ReplaceCallback callback){
        this.callback = callback;
    }
}
