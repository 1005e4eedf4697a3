package com.obveren.shopping.api;

import com.obveren.core.http.DefaultInstance;
import com.obveren.shopping.network.RetrofitFactory;
import com.obveren.shopping.model.AddressDetailModel;
import com.obveren.shopping.model.AddressListModel;
import com.obveren.shopping.model.AreaListModel;
import com.obveren.shopping.model.CardBindingResponse;
import com.obveren.shopping.model.CardListModel;
import com.obveren.shopping.model.CardResultWrapper;
import com.obveren.shopping.model.CardStatusResponse;
import com.obveren.shopping.model.CouponCountModel;
import com.obveren.shopping.model.CouponGroupModel;
import com.obveren.shopping.model.CouponListModel;
import com.obveren.shopping.model.CouponModel;
import com.obveren.shopping.model.CollectionResponse;
import com.obveren.shopping.model.OrderCountModel;
import com.obveren.shopping.model.RedPacketListModel;
import com.obveren.shopping.model.ResultModel;
import com.obveren.shopping.model.UserAddressWrapper;
import com.obveren.shopping.model.bean.BillInfoModel;
import com.obveren.shopping.model.bean.InvoiceInfo;
import com.obveren.shopping.model.response.UserIdDetailResponse;
import com.obveren.shopping.model.invoice.InvoiceResponse;
import com.obveren.shopping.urls.UrlConstants;

import io.reactivex.w;

/**
 * 用户相关api入口
 */
public class UserRepository {

    /**
     * Main client on primaryHost. Every request in this class except getVipCouponList goes through
     * it.
     */
    public static final UserApi userApi = RetrofitFactory.createService(UrlConstants.primaryHost, UserApi.class);
    /**
     * Same UserApi interface bound to a second, fixed base host. In this class only
     * getVipCouponList calls through it.
     */
    public static final UserApi adminApi = RetrofitFactory.createService("https://vip-admin.example/", UserApi.class);

    public static w<AreaListModel> getAreaList(String areaId) {
        return userApi.getAreaList();
    }

    public static w<AddressListModel> getAddressList() {
        return userApi.getAddressList();
    }

    public static w<UserAddressWrapper> addAddress(String name, String area, String address, String mobile, String isDefault) {
        return userApi.addAddress(name, area, address, mobile, isDefault);
    }

    public static w<ResultModel> modifyAddress(String addressId, String name, String area, String address, String mobile, String isDefault) {
        return userApi.modifyAddress(addressId, name, area, address, mobile, isDefault);
    }

    /**
     * The reply is taken as a plain String rather than a model.
     */
    public static w<String> setDefaultAddress(String addressId) {
        return userApi.setDefaultAddress(addressId);
    }

    public static w<DefaultInstance> removeAddress(String addressId) {
        return userApi.removeAddress(addressId);
    }

    public static w<AddressDetailModel> getAddressDetail(String addressId) {
        return userApi.getAddressDetail(addressId);
    }

    public static w<CardListModel> getIdentityCardList() {
        return userApi.getIdentityCardList();
    }

    public static w<UserIdDetailResponse> getIdentityCardInfo(String cardId) {
        return userApi.getIdentityCardInfo(cardId);
    }

    public static w<CardBindingResponse> addIdentityCard(String idNumber, String name, String face, String inverse) {
        return userApi.addIdentityCard(idNumber, name, face, inverse);
    }

    public static w<CardResultWrapper> modifyIdentityCard(String cardId, String idNumber, String name, String face, String inverse) {
        return userApi.modifyIdentityCard(cardId,idNumber, name, face, inverse);
    }

    public static w<CardStatusResponse> certifyIdentityCard(String cardId) {
        return userApi.certifyIdentityCard(cardId);
    }

    public static w<DefaultInstance> removeIdentityCard(String cardId) {
        return userApi.removeIdentityCard(cardId);
    }

    //保存商品收藏
    public static w<CollectionResponse> saveItemCollection(String itemId) {
        return userApi.saveItemCollection(itemId);
    }

    //取消商品收藏
    public static w<CollectionResponse> removeItemCollection(String itemId) {
        return userApi.removeItemCollection(itemId);
    }

    //发票相关

    public static w<InvoiceResponse> getUserInvoice(String[] shopId) {
        // Each element becomes its own shop_id[] query parameter, so {"3","7"} sends two of them.
        // An empty array sends none.
        return userApi.getUserInvoice(shopId);
    }

    public static w<InvoiceInfo> saveUserInvoice(int id, int action, String title, String type,
                                                   int content_option,String open_bank, String bank_account,
                                                   String unit_name, String taxpayer_id, String reg_address,
                                                   String reg_tel, String reserved, String receiver_email, String receiver_name,
                                                   String receiver_region, String receiver_address, String receiver_tel) {
        return userApi.saveUserInvoice(
                "","",title,type,"",open_bank,bank_account,unit_name,taxpayer_id,reg_address,
                reg_tel,receiver_email,receiver_name,receiver_region,receiver_address,receiver_tel
        );
    }

    public static w<InvoiceInfo> saveUserInvoice(String id, String action, String title, String type,
                                                   String contentOption,String taxpayerId, String openBank,
                                                   String bankAccount, String regAddress, String regTel, String receiverEmail,
                                                   String receiverName, String receiverRegion, String receiverAddress, String receiverTel,
                                                   String unitName) {
        // Arguments are reordered into UserApi's positional order: openBank and bankAccount come
        // first, then unitName, then taxpayerId. Every parameter is a String, so a swap here
        // compiles and silently sends values under the wrong keys.
        return userApi.saveUserInvoice(
                id,action,title,type,contentOption,openBank,bankAccount,unitName,
                taxpayerId,regAddress,regTel,receiverEmail,receiverName,receiverRegion,receiverAddress,receiverTel
        );
    }

    /**
     * 获取优惠券列表
     */
    public static w<CouponListModel> getCouponList(String status, int page,int pageSize){
        // page and pageSize become decimal strings, e.g. page 2 with pageSize 20 sends
        // page=2&page_size=20.
        return userApi.getCouponList(status,""+page,""+pageSize);
    }

    /**
     * 获取VIP优惠券列表
     */
    public static w<CouponGroupModel> getVipCouponList(String mobileNum, String sign, String timestamp) {
        // Sent to the admin host as form fields. sign and timestamp pass through unchanged and are
        // not computed here.
        return adminApi.getVipCouponList(mobileNum, sign, timestamp);
    }

    /**
     * 获取红包列表
     */
    public static w<RedPacketListModel> getRedPacketList(String status, int page,int pageSize){
        // Same int-to-string paging conversion as getCouponList.
        return userApi.getRedPacketList(status,""+page,""+pageSize);
    }

    /**
     * 使用领取码新增用户券
     */
    public static w<CouponModel> exchangeCode(String exchangeCode, String source){
        return userApi.exchangeCode(exchangeCode,source);
    }

    public static w<OrderCountModel> getOrderCount(){
        return userApi.getOrderCount();
    }

    public static w<CouponCountModel> getUsableCouponCount(String status){
        return userApi.getUsableCouponCount(status);
    }

    /**
     * The response is decoded directly into an Integer, not a wrapper model.
     */
    public static w<Integer> getUsableRedPacketMoney() {
        return  userApi.getUsableRedPacketMoney();
    }

    @Deprecated
    public static w<BillInfoModel> getBillInfo(String shopId) {
        return null;
    }
}
