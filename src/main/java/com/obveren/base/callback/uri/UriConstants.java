/*
 * Route URI strings shared across the app, mostly one constant per page made of SCHEME followed by
 * a host. Several pages have two forms, one with a host of its own and one with the main host and
 * a page query parameter, such as HOME and MAIN_HOME. The building blocks near the end assemble
 * the same prefixes from parts, so appending a page value to them reproduces the literal forms.
 */
package com.obveren.base.callback.uri;

/**
 * URI路由表
 *
 */
public class UriConstants {
    /*--------------------------- URI路由 S-------------------*/
    /**
     * 我的红包
     */
    public static final String MY_RED = "trmall://myRed";
    /**
     * 我的卡包-小额卡
     */
    public static final String MY_ECARD = "trmall://my_ecard";
    /**
     * 付款二维码
     */
    public static final String MY_PAYMENT = "trmall://my_payment";
    /**
     * 收银台支付页面
     */
    public static final String PAY_BY_CASHIER_DESK = "trmall://pay_by_cashier_desk";
    /**
     * 添加小额卡
     */
    public static final String ADD_ECARD = "trmall://add_ecard";
    /**
     * 钱包账户设置
     */
    public static final String TRPAY_ACCOUNT_SETTING = "trmall://trpay_account_setting";
    /**
     * 扫一扫
     */
    public static final String SCAN_CODE = "trmall://scan_code";
    /**
     * 登录
     */
    public static final String TO_LOGIN = "trmall://to_login";
    /**
     * 注册
     */
    public static final String TO_REGISTER = "trmall://to_register";
    /**
     * 个人信息
     */
     public static final String TO_USER_INFO = "trmall://to_user_info";
    /**
     * 设置交易密码
     */
    public static final String TO_SET_TRADE_PASSWORD = "trmall://to_set_trade_password";
    /**
     * 分享
     */
    public static final String TO_SHARE = "trmall://to_share";
    /**
     * 意见反馈
     */
    public static final String TO_FEEDBACK = "trmall://to_feedback";
    /**
     * BBS意见反馈
     */
    public static final String BBS_FEEDBACK = "trmall://bbs_feedback";
    /**
     * 登录并返回结果
     */
    public static final String LOGIN_FOR_RESULT = "trmall://login_for_result";
    /**
     * 我的二维码
     */
    public static final String MY_QRCODE = "trmall://my_qrcode";
    /**
     * 绑定设备
     */
    public static final String ACCOUNT_BIND_DEVICE = "trmall://account_bind_device";
    /**
     * 消息中心
     */
    public static final String MESSAGE_CENTER = "trmall://messageCenter";

    /**
     * 首页
     */
    public static final String HOME = "trmall://home";
    /**
     * Equals MAIN_PREFIX + "?" + PAGE_PARAM + "=home"; the page is carried as a query value
     * instead of as the host.
     */
    public static final String MAIN_HOME = "trmall://main?page=home";

    /**
     * 发现
     */
    public static final String DISCOVERY = "trmall://discovery";
    /**
     * Same pattern as MAIN_HOME with the page value discovery, while DISCOVERY names the page as
     * its host.
     */
    public static final String MAIN_DISCOVERY = "trmall://main?page=discovery";

    /**
     * 分类
     */
    public static final String PAGE_CATEGORY = "trmall://?page=category";
    /**
     * PAGE_CATEGORY has no host before the query, so it equals PAGE_QUERY_PREFIX + "category",
     * whereas this form adds the main host; CATEGORY further down is a third form that uses the
     * host.
     */
    public static final String MAIN_CATEGORY = "trmall://main?page=category";

    /**
     * 购物袋
     */
    public static final String SHOPPING_BAG = "trmall://shoppingbag";
    /**
     * The page value is all lower case here, like the host of SHOPPING_BAG.
     */
    public static final String MAIN_SHOPPING_BAG = "trmall://main?page=shoppingbag";

    /**
     * Schemes
     */
    public static final String SCHEME = "trmall";
    /**
     * 团购商城
     */
    public static final String GROUP_MALL = "trmall://groupMall";

    /**
     * 拼团
     */
    public static final String GROUPON = "trmall://groupon";
    /**
     * Main-host form of GROUPON, a separate string from GROUP_MALL.
     */
    public static final String MAIN_GROUPON = "trmall://main?page=groupon";

    /**
     * 限时抢购
     */
    public static final String FLASH_SALE = "trmall://flashSale";
    /**
     * The query value keeps the camel case of FLASH_SALE's host; under exact string comparison, as
     * Router.dispatch uses, a change in case makes a separate route.
     */
    public static final String MAIN_FLASH_SALE = "trmall://main?page=flashSale";


    /**
     * 我的
     */
    public static final String MINE = "trmall://mine";
    /**
     * Main-host form of MINE, built from MAIN_PREFIX and the page value mine.
     */
    public static final String MAIN_MINE = "trmall://main?page=mine";

    /**
     * 客服页面
     */
    public static final String CUSTOMER_SERVICE_CHAT = "trmall://customer_service_chat";

    /**
     * A different string from CUSTOMER_SERVICE_CHAT and from CUSTOM_SERVICE further down; under
     * exact matching none of them stands in for another.
     */
    public static final String CUSTOMER_SERVICE = "trmall://customer_service";

    /**
     * 订单
     */
    public static final String ORDER_DETAIL = "trmall://order_detail";

    /**
     * Starts with ORDER_DETAIL and adds a path segment; an exact comparison treats the two as
     * separate routes, while a prefix check would match both.
     */
    public static final String ORDER_TRADE_DETAIL = "trmall://order_detail/tradeDetail";

    /**
     * The host is in camel case, unlike snake-case hosts such as MY_ECARD, so a lookup must keep
     * the exact case.
     */
    public static final  String MY_ORDER = "trmall://myOrder";

    /**
     * 失效详情
     */
    public static final String INVALID_INVENTORY = "trmall://InvalidInventory";

    /**
     * 其他字符
     */
    public static final String SCHEME_SEPARATOR = ":";
    /**
     * With SCHEME and SCHEME_SEPARATOR this builds SCHEME_PREFIX, which equals the start of every
     * literal URI above that uses SCHEME.
     */
    public static final String DOUBLE_SLASH = "//";
    public static final String PAGE_PARAM = "page";
    /**
     * Every part is a compile-time constant, so this concatenation is a constant too and does not
     * depend on field initialization order.
     */
    public static final String SCHEME_PREFIX = SCHEME + SCHEME_SEPARATOR + DOUBLE_SLASH;
    /**
     * Has no double slash, so it also matches the start of every SCHEME_PREFIX string.
     */
    public static final String SCHEME_PREFIX_SHORT = SCHEME + SCHEME_SEPARATOR;
    /**
     * Worked example: SCHEME_PREFIX + "?" + "page" + "=" followed by "category" gives exactly
     * PAGE_CATEGORY.
     */
    public static final String PAGE_QUERY_PREFIX = SCHEME_PREFIX + "?" + PAGE_PARAM + "=";
    /**
     * Appending "?page=" and a page value gives the MAIN_ forms; for example MAIN_PREFIX +
     * "?page=mine" equals MAIN_MINE.
     */
    public static final String MAIN_PREFIX = SCHEME_PREFIX + "main";

    /* -------------------------- RN S -------------------- */
    public static final String RN_HOST = "trmallrn://host";
    /* -------------------------- RN E -------------------- */

    /**
     * 分享页面
     */
    public static final String SHARE = "trmall://share";

    /**
     * 分享截屏
     */
    public static final String SCREEN_SHOT = "trmall://srceen_shot";
    /**
     * 发货地址
     */
    public static final String MANAGE_ADDRESS = "trmall://manageAddressInfo";

    /*------------------------- WEB PAGE EXPOSE------------------------------------*/
    /**
     * 订单确认
     */
    public static final String ORDER_CONFIRM = "trmall://orderConfirm";

    /**
     * 设置登录密码
     */
    public static final String CHANGE_LOGIN_PASSWORD = "trmall://changeLoginPassword";

    /**
     * 绑定账号
     */
    public static final String BIND_ACCOUNT = "trmall://bindAccount";

    /**
     * 个人信息
     */
    public static final String USER_INFO = "trmall://userinfo";

    /**
     * 系统设置页
     */
    public static final String SETTING = "trmall://setting";

    /**
     * 口袋钱包APP内容页
     */
    public static final String TO_POCKET_WALLET_APP = "trmall://to_pocket_wallet_app";

    /**
     * 壹户百易APP内容页
     */
    public static final String TO_YIHUBAIYI_APP = "trmall://to_yihubaiyi_app";

    /**
     * 发现-分类
     */
    public static final String CATEGORY = "trmall://category";

    /**
     * 跳转e生活
     */
    public static final String TRC_TO_ELIFE = "trmall://trc_to_elife";

    /**
     * 个人资料中心-客服
     */
    public static final String CUSTOM_SERVICE = "trmall://custom_service";

    /**
     * 分享商品
     */
    public static final String GOOD_QRSHARE = "trmall://good_qrshare";

    /**
     * 赠品
     */
    public static final  String GIFT_CUSTOM = "trmall://giftCustom";

    /**
     * 领取优惠券
     */
    public static final String COUPON_BAG = "trmall://getCouponBag";

    /**
     * 我的优惠券
     */
    public static final String MY_COUPON = "trmall://myCoupon";


}
