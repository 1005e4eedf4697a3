package cn.velrara.velrara.installment.common.event;

/**
 * js桥名称及事件名称
 */
public class BridgeEventNames {
    public static final String BRIDGE_NAME = "jsbridge";
    //支付成功
    public static final String PAY_SUCCESS = "paySDK_pay_success";
    //支付方式选中
    public static final String PAY_METHOD_SELECTED = "paySDK_payMethod_selected";

    //忘记支付密码
    public static final String FORGET_PAY_PASSWORD = "paySDK_forgetPayPassword";

    //设置支付密码
    public static final String SET_PAY_PASSWORD = "installment_set_payPassword";

    //联系人认证
    public static final String CONTACT_AUTHENTICATION = "installment_contact_authentication";

    //人脸识别
    public static final String FACE_AUTHENTICATION = "installment_face_authentication";

    //支持的银行卡
    public static final String BANK_SUPPORT = "installment_bank_support ";

    //实名认证
    public static final String REALNAME_AUTHEN = "paySDK_realName_authen";

    //返回银行卡列表
    public static final String BACK_ECARD_LIST = "paySDK_back_ecardList";

    //新增银行卡
    public static final String ADD_ECARD = "paysdk_add_ecard";

    //支付宝支付
    public static final String PAY_BY_ALIPAY = "paysdk_pay_by_alipay";

    //微信支付
    public static final String PAY_BY_WECHAT = "paysdk_pay_by_wechat";
}
