/*
 * Gives the app static entry points to the user endpoints. Two UserApi services are built when the
 * class initializes. One is on the primary host and serves every outgoing call except the VIP
 * coupon list; the other is on a VIP admin host whose base comes from a system property read at
 * that moment. Most methods pass their arguments straight through. The paging and invoice wrappers
 * turn int values into the strings the interface sends, and the second invoice overload reorders
 * its parameters into the interface's slots.
 */
package com.obveren.shopping.api;

import com.obveren.base.account.ServerUrls;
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

import io.reactivex.Observable;

/**
 * 用户相关api入口
 */
public class UserRepository {

    public static final UserApi userApi = RetrofitFactory.createService(UrlConstants.primaryHost, UserApi.class);
    /**
     * Same UserApi interface bound to a second base host, the VIP admin host. In this class only
     * getVipCouponList calls through it.
     */
    public static final UserApi adminApi = RetrofitFactory.createService(adminHost(), UserApi.class);

    /**
     * The VIP admin host; with the server setting mall.server.url, its path vip-admin/, as in ServerUrls.
     */
    private static String adminHost() {
        // Read only once: adminApi is a static final field, so setting the property after the
        // class has initialized does not move the VIP calls to a new host.
        String setting = System.getProperty(ServerUrls.SERVER_URL_PROPERTY);
        // A null or empty setting picks the fixed fallback host. Otherwise vip-admin/ is appended
        // as is, so a setting S yields the base S + vip-admin/, and getVipCouponList's relative
        // path api/open/coupon/v1/list resolves beneath it. Nothing is inserted between the two,
        // so a setting without a trailing slash runs its last segment into vip-admin/.
        return setting == null || setting.isEmpty() ? "https://vip-admin.example/" : setting + "vip-admin/";
    }

    public static Observable<AreaListModel> getAreaList(String areaId) {
        return userApi.getAreaList();
    }

    public static Observable<AddressListModel> getAddressList() {
        return userApi.getAddressList();
    }

    public static Observable<UserAddressWrapper> addAddress(String name, String area, String address, String mobile, String isDefault) {
        return userApi.addAddress(name, area, address, mobile, isDefault);
    }

    public static Observable<ResultModel> modifyAddress(String addressId, String name, String area, String address, String mobile, String isDefault) {
        return userApi.modifyAddress(addressId, name, area, address, mobile, isDefault);
    }

    public static Observable<String> setDefaultAddress(String addressId) {
        return userApi.setDefaultAddress(addressId);
    }

    public static Observable<DefaultInstance> removeAddress(String addressId) {
        return userApi.removeAddress(addressId);
    }

    public static Observable<AddressDetailModel> getAddressDetail(String addressId) {
        return userApi.getAddressDetail(addressId);
    }

    public static Observable<CardListModel> getIdentityCardList() {
        return userApi.getIdentityCardList();
    }

    public static Observable<UserIdDetailResponse> getIdCardDetail(String cardId) {
        return userApi.getIdentityCardInfo(cardId);
    }

    public static Observable<CardBindingResponse> addIdCard(String idNumber, String name, String face, String inverse) {
        return userApi.addIdentityCard(idNumber, name, face, inverse);
    }

    public static Observable<CardResultWrapper> editIdCard(String cardId, String idNumber, String name, String face, String inverse) {
        return userApi.modifyIdentityCard(cardId,idNumber, name, face, inverse);
    }

    public static Observable<CardStatusResponse> certifyIdentityCard(String cardId) {
        return userApi.certifyIdentityCard(cardId);
    }

    public static Observable<DefaultInstance> removeIdentityCard(String cardId) {
        return userApi.removeIdentityCard(cardId);
    }

    //保存商品收藏
    public static Observable<CollectionResponse> saveItemCollection(String itemId) {
        return userApi.saveItemCollection(itemId);
    }

    //取消商品收藏
    public static Observable<CollectionResponse> removeItemCollection(String itemId) {
        return userApi.removeItemCollection(itemId);
    }

    //发票相关

    public static Observable<InvoiceResponse> getUserInvoice(String[] shopId) {
        // Retrofit repeats the shop_id[] query parameter once per array element, so {a, b} yields
        // one shop_id[] entry for a and another for b, and an empty array sends no shop parameter
        // at all.
        return userApi.getUserInvoice(shopId);
    }

    /**
     * Turns the three int arguments into strings by concatenation, so id 0 and action 1 go out as
     * 0 and 1; those fields are never null, so they are always present in the form body, unlike
     * the String arguments.
     */
    public static Observable<InvoiceInfo> saveUserInvoice(int id, int action, String title, String type,
                                                   int content_option,String open_bank, String bank_account,
                                                   String unit_name, String taxpayer_id, String reg_address,
                                                   String reg_tel, String reserved, String receiver_email, String receiver_name,
                                                   String receiver_region, String receiver_address, String receiver_tel) {
        return userApi.saveUserInvoice(
                ""+id,""+action,title,type,""+content_option,open_bank,bank_account,unit_name,taxpayer_id,reg_address,
                reg_tel,receiver_email,receiver_name,receiver_region,receiver_address,receiver_tel
        );
    }

    /**
     * Takes its strings in a different order from the interface: taxpayerId comes before openBank
     * and bankAccount, and unitName comes last.
     */
    public static Observable<InvoiceInfo> saveUserInvoice(String id, String action, String title, String type,
                                                   String contentOption,String taxpayerId, String openBank,
                                                   String bankAccount, String regAddress, String regTel, String receiverEmail,
                                                   String receiverName, String receiverRegion, String receiverAddress, String receiverTel,
                                                   String unitName) {
        // Reorders the arguments into the interface's positions, with unitName moving to the
        // eighth slot (unit_name) and taxpayerId to the ninth (taxpayer_idNumber); every slot is a
        // String, so a mismatch here would compile and send values under the wrong names.
        return userApi.saveUserInvoice(
                id,action,title,type,contentOption,openBank,bankAccount,unitName,
                taxpayerId,regAddress,regTel,receiverEmail,receiverName,receiverRegion,receiverAddress,receiverTel
        );
    }

    /**
     * 获取优惠券列表
     */
    public static Observable<CouponListModel> getCouponList(String status, int page,int pageSize){
        // page and pageSize become decimal strings, so page 2 with pageSize 20 sends page=2 and
        // page_size=20; a null status is left out of the query.
        return userApi.getCouponList(status,""+page,""+pageSize);
    }

    /**
     * 获取VIP优惠券列表
     */
    public static Observable<CouponGroupModel> getVipCouponList(String mobileNum, String sign, String timestamp) {
        // The three form fields are forwarded as given; nothing here derives or checks the sign,
        // so the caller supplies all three.
        return adminApi.getVipCouponList(mobileNum, sign, timestamp);
    }

    /**
     * 获取红包列表
     */
    public static Observable<RedPacketListModel> getRedPacketList(String status, int page,int pageSize){
        // Same int-to-string conversion and query layout as getCouponList, but against
        // promotion/getRedPacketList.
        return userApi.getRedPacketList(status,""+page,""+pageSize);
    }

    /**
     * 使用领取码新增用户券
     */
    public static Observable<CouponModel> exchangeCode(String exchangeCode, String source){
        return userApi.exchangeCode(exchangeCode,source);
    }

    public static Observable<OrderCountModel> getOrderCount(){
        return userApi.getOrderCount();
    }

    public static Observable<CouponCountModel> getUsableCouponCount(String status){
        return userApi.getUsableCouponCount(status);
    }

    public static Observable<Integer> getUsableRedPacketMoney() {
        return  userApi.getUsableRedPacketMoney();
    }

    @Deprecated
    public static Observable<BillInfoModel> getBillInfo(String shopId) {
        return null;
    }
}
