/*
 * Apart from clearCache, each static method picks one of several prebuilt service proxies,
 * assembles query values or a JSON request body, and returns the proxy's Observable as is. The
 * proxies are built once when the class initializes and differ by base URL and response converter,
 * so the field a method calls decides both the host and how its reply is decoded. No method
 * subscribes, so nothing is sent until the caller subscribes to the returned Observable. Many
 * calls also send a fixed appId string alongside the caller's arguments.
 */
package com.obveren.account.http.service;

import com.obveren.account.constant.ApiUrls;
import com.obveren.account.helper.LoginSession;
import com.obveren.account.http.RetrofitFactory;
import com.obveren.account.http.model.AccountCompanyModel;
import com.obveren.account.http.model.AccountUserProfileModel;
import com.obveren.account.http.model.ActiveConfigModel;
import com.obveren.shopping.model.AreaListModel;
import com.obveren.account.http.model.AppKeyModel;
import com.obveren.account.http.model.AvatarNickModel;
import com.obveren.account.http.model.CaptchaModel;
import com.obveren.account.http.model.ExistsModel;
import com.obveren.account.http.model.FileUploadModel;
import com.obveren.account.http.model.GeetestResultModel;
import com.obveren.account.http.model.InviteCodeListModel;
import com.obveren.account.http.model.InviterModel;
import com.obveren.account.http.model.LoginResultModel;
import com.obveren.account.http.model.MemberInfoModel;
import com.obveren.account.http.model.OptionsModel;
import com.obveren.account.http.model.PasswordStatusModel;
import com.obveren.account.http.model.SimpleResultModel;
import com.obveren.account.http.model.VersionStatusModel;
import com.obveren.base.http.HttpBodyBuilder;
import com.obveren.core.http.DefaultInstance;

import io.reactivex.Observable;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

public class AccountApi {

    /**
     * Each constant holds its own name as its value.
     */
    public static String REGISTER = "REGISTER";
    public static String CHANGE_PHONE = "CHANGE_PHONE";
    public static String RESET_PASSWORD = "RESET_PASSWORD";
    public static String LOGIN = "LOGIN";
    public static String QUICK_LOGIN_REGISTER = "QUICK_LOGIN_REGISTER";
    public static String CHANGE_SYSTEM_MANAGER = "CHANGE_SYSTEM_MANAGER";
    public static String CHANGE_TENANT_MANAGER = "CHANGE_TENANT_MANAGER";

    /**
     * User API host converted by ApiConverter; most methods below go through this proxy.
     */
    private final static AccountService userService = RetrofitFactory.createBaseService(AccountService.class, ApiUrls.userApiUrl);
    /**
     * Base host decoded by ApiResponse's default converter; only getVipInfo uses it.
     */
    private final static AccountService baseService = RetrofitFactory.createDecodedService(AccountService.class, ApiUrls.baseUrl);
    /**
     * Base host with raw Gson parsing; only the two-string updateMemberInfo uses it.
     */
    private final static AccountService gsonService = RetrofitFactory.createGsonService(AccountService.class, ApiUrls.baseUrl);
    /**
     * Base host decoded with converterFactory("200"); only checkInviterPhone uses it.
     */
    private final static AccountService baseService200 = RetrofitFactory.createDecodedService200(AccountService.class, ApiUrls.baseUrl);
    /**
     * Captcha host with ApiConverter, for fetching and validating image captchas.
     */
    private final static AccountService captchaService = RetrofitFactory.createBaseService(AccountService.class, ApiUrls.captchaApiUrl);
    /**
     * Tenant host, used only by requestPublicKey.
     */
    private final static AccountService tenantService = RetrofitFactory.createBaseService(AccountService.class, ApiUrls.tenantApiUrl);
    /**
     * Captcha host with raw Gson parsing, used by getChallenge and verifyLogin.
     */
    private final static AccountService captchaGsonService = RetrofitFactory.createGsonService(AccountService.class, ApiUrls.captchaApiUrl);
    private final static AccountService debugService = RetrofitFactory.createGsonService(AccountService.class, " http://203.0.113.131:8989/");

    /**
     * 使用手机号密码登录
     * POST /login/phone
     *
     * @param phone        手机号
     * @param password     密码
     * @param encryptFlag  密码是否加密
     */
    public static Observable<LoginResultModel> loginByPassword(String phone, String password, boolean encryptFlag) {
        // The password is sent exactly as given; encryptFlag only tells the server whether it is
        // already encrypted, and this method encrypts nothing. rememberMe and thirdPartyIdentId
        // are fixed values.
        RequestBody body = HttpBodyBuilder.create()
                .put("phone", phone)
                .put("password",password)
                .put("encryptFlag", encryptFlag)
                .put("rememberMe", 43200)
                .put("thirdPartyIdentId", 0)
                .build();
        return userService.reqPhoneLogin(body);
    }

    /**
     * 快速登录
     * POST /login/quick_login_register
     *
     * @param phone    手机号
     * @param code     验证码
     * @param invitePhone 邀请码
     * @param spm      spm参数
     */
    public static Observable<LoginResultModel> registerOrLogin(@NotNull String phone, @NotNull String code,
                                                         String invitePhone, String spm) {
        // invitePhone is sent under the inviteCode key and spm travels as a query parameter, not
        // in the body. This body carries a thirdPartyIdent key where the password and code logins
        // carry thirdPartyIdentId.
        RequestBody body = HttpBodyBuilder.create()
                .put("phone", phone)
                .put("phoneCode",code)
                .put("inviteCode", invitePhone)
                .put("rememberMe", 43200)
                .put("thirdPartyIdent", "")
                .build();
        return userService.reqQuickLoginRegister(body, spm);
    }

    /**
     * 使用手机验证码快捷登录
     * POST /login/phone_code
     *
     * @param phone    手机号
     * @param code     验证码
     */
    public static Observable<LoginResultModel> loginByPhoneCode(String phone, String code) {
        // Unlike loginByPassword, this body also carries the fixed appId.
        RequestBody body = HttpBodyBuilder.create()
                .put("phone", phone)
                .put("phoneCode", code)
                .put("appId", "YOUR_APP_ID")
                .put("rememberMe", 43200)
                .put("thirdPartyIdentId", 0)
                .build();

        return userService.reqPhoneCodeLogin(body);
    }

    /**
     * 发送短信验证码
     * POST /mock/send_code
     *
     * @param phone    手机号
     * @param type     短信验证码类型
     */
    public static Observable<DefaultInstance> sendSmsCode(@NotNull String phone, String type) {
        RequestBody body = HttpBodyBuilder.create()
                .put("phone", phone)
                .put("usage", type)
                .build();
        // The phone goes out twice, as the identity query parameter and as the phone body field;
        // type is sent as the usage field.
        return userService.sendSmsCode(phone, body);
    }

    /**
     * 验证手机号是否注册
     * GET /user/phone_{phone}/exists
     *
     * @param phone    手机号
     */
    public static Observable<Boolean> checkPhoneRegistered(@NotNull String phone) {
        // The reply is typed as a plain Boolean, with the fixed appId sent as a query parameter.
        return userService.reqCheckPhoneExist1(phone, "YOUR_APP_ID");
    }

    /**
     * 用户注册
     * POST /register/phone
     *
     * @param realName     真实姓名
     * @param phone        手机号
     * @param password     密码
     * @param phoneCode    验证码
     * @param inviteCode   邀请码
     * @param encryptFlag  密码是否加密
     */
    public static Observable<LoginResultModel> registerPhone(String realName, @NotNull String phone, @NotNull String password,
                                                    @NotNull String phoneCode, String inviteCode, boolean encryptFlag) {
        // realName is sent as fullName and phoneCode carries the SMS code; inviteCode is sent
        // whatever its value.
        RequestBody body = HttpBodyBuilder.create()
                .put("phone", phone)
                .put("fullName",realName)
                .put("password", password)
                .put("encryptFlag", encryptFlag)
                .put("inviteCode", inviteCode)
                .put("phoneCode",phoneCode)
                .put("thirdPartyIdentId", 0)
                .build();
        return userService.reqRegistInfo(body);
    }

    /**
     * 修改密码
     * PUT /password
     *
     * @param phone       手机号
     * @param oldPassword 老密码
     * @param password    密码
     * @param encryptFlag 密码是否加密
     */
    public static Observable<DefaultInstance> modifyLoginPwd(String phone, String oldPassword, String password, boolean encryptFlag) {
        // Mind the key mapping: oldPassword goes in password and the new one in newPassword, so
        // swapping the two arguments would send the new password as the current one.
        RequestBody body = HttpBodyBuilder.create()
                .put("phone", phone)
                .put("encryptFlag", encryptFlag)
                .put("newPassword", password)
                .put("password", oldPassword)
                .build();

        return userService.reqRevisePassword(body);
    }

    /**
     * 获取第三方绑定信息
     * GET /user/third_info/{platform}
     *
     * @param platform QQ WECHAT WEIBO
     */
    public static Observable<AvatarNickModel> getBindInfo(String platform) {
        return userService.getThirdPlatformInfo(platform);
    }

    /**
     * 获取用户基本信息
     * GET /user
     */
    public static Observable<AccountUserProfileModel> getUserProfile() {
        // Always requests the phone number by passing needPhone=true.
        return userService.getBriefUserInfo(true);
    }

    /**
     * 获取会员基本信息
     * GET /vip/info
     */
    public static Observable<MemberInfoModel> getVipInfo() {
        // Goes through the ApiResponse-decoded base service, not the user host.
        return baseService.getVipInfo();
    }

    /**
     * 修改会员个人信息
     * POST /vip/updateVipUser
     */
    public static Observable<MemberInfoModel> updateMemberInfo(String type, String body) {
        // The body is built from the single pair (type, body), so type acts as the field name,
        // e.g. ("nickname", "x") sends a nickname field. This overload POSTs to vip/updateVipUser
        // through the Gson service, while the RequestBody overload below PUTs to user on the user
        // host.
        RequestBody requestBody = HttpBodyBuilder.of(type, body).build();
        return gsonService.updateVipUser(requestBody);
    }

    /**
     * 查询邀请人
     * GET /vipcenter/inviter/check
     *
     * @param inviteCode 手机号
     */
    public static Observable<InviterModel> checkInviterPhone(String inviteCode) {
        // The invite code is sent as the phone query parameter, through the proxy decoded with
        // "200".
        return baseService200.checkInviter(inviteCode);
    }

    /**
     * 忘记密码重置
     * PUT /password/reset
     *
     * @param phone       手机号
     * @param code        code
     * @param password    新密码
     * @param encryptFlag 是否加密
     */
    public static Observable<DefaultInstance> resetLoginPwd(String phone, String code, String password, boolean encryptFlag) {
        // The SMS code in phoneCode stands in for the old password that modifyLoginPwd needs.
        RequestBody body = HttpBodyBuilder.create()
                .put("encryptFlag", encryptFlag)
                .put("newPassword", password)
                .put("phone", phone)
                .put("phoneCode", code)
                .build();
        return userService.resetPassword(body);

    }

    /**
     * 设置登录密码
     * PUT /password/set_password
     */
    public static Observable<SimpleResultModel> setLoginPwd(String password, boolean encryptFlag) {
        // of starts the body with the encryptFlag pair, then the password is added.
        RequestBody body = HttpBodyBuilder.of("encryptFlag", encryptFlag)
                .put("password", password)
                .build();
        return userService.setPassword(body);
    }

    /**
     * 移动端是否弹出密码设置提醒
     * GET /password/warning
     */
    public static Observable<ActiveConfigModel> getPwdActiveConfig(String userId) {
        // userId is sent as a query parameter of a GET.
        return userService.getPasswordWarning(userId);
    }

    /**
     * 判断密码是否被设置
     * GET /password/is_set
     */
    public static Observable<PasswordStatusModel> getLoginPwdStatus(String phone) {
        // Checks by phone number together with the fixed appId.
        return userService.getPasswordIsSet(phone, "YOUR_APP_ID");
    }

    /**
     * QQ登录
     * GET /login/qq
     */
    public static Observable<AccountUserProfileModel> qqLogin(@NotNull String code) {
        // The code and fixed appId are both query parameters.
        return userService.qqLogin(code, "YOUR_APP_ID");
    }

    /**
     * 绑定QQ
     * POST /login/qq/bind
     */
    public static Observable<DefaultInstance> bindQq(@NotNull String open_id) {
        // The open id travels as the ident query parameter; this POST has no body.
        return userService.bindQq(open_id);
    }

    /**
     * 微信登录
     * GET /login/wechat
     *
     * @param code 微信登录code
     */
    public static Observable<LoginResultModel> loginByWeChat(@NotNull String code) {
        // Fixes platform to APP and returnBy to JSON alongside the code and appId.
        return userService.wechatLogin(code, "YOUR_APP_ID", "APP", "JSON");
    }

    /**
     * 绑定微信
     * POST /login/wechat/bind
     *
     * @param code 微信登录code
     */
    public static Observable<DefaultInstance> bindWeChat(@NotNull String code) {
        // The code itself is sent as the ident query parameter.
        return userService.bindWechat(code);
    }

    /**
     * 微博登录
     * GET /login/weibo
     *
     * @param code 微博登录code
     */
    public static Observable<AccountUserProfileModel> weiboLogin(@NotNull String code) {
        // The fixed app id string is passed into the service's state query parameter, since
        // weiboLogin has no appId parameter.
        return userService.weiboLogin(code, "YOUR_APP_ID");
    }

    /**
     * 绑定微博
     * POST /login/weibo/bind
     *
     * @param open_id 微博登录openId
     */
    public static Observable<DefaultInstance> bindWeibo(@NotNull String open_id) {
        // Sent as the ident query parameter, like the other bind calls.
        return userService.bindWeibo(open_id);
    }

    /**
     * 绑定金融账户
     * POST /login/trc/bind
     *
     * @param open_id openId
     */
    public static Observable<DefaultInstance> bindTrcFinancial(@NotNull String open_id) {
        // Same ident query pattern as the other bind calls, on login/trc/bind.
        return userService.bindTrcFinancial(open_id);
    }

    /**
     * 修改用户信息
     * PUT /user
     */
    public static Observable<DefaultInstance> reviseUserInfo(String avatar,
                                                    String birthDate,
                                                    String gender,
                                                    String motto,
                                                    String nickname,
                                                    String phone,
                                                    String realName,
                                                    String type,
                                                    String userId){
        // Every field is put regardless of its value, so what reaches the server for a null
        // argument depends on how HttpBodyBuilder handles nulls.
        RequestBody body = HttpBodyBuilder.create()
                .put("avatar", avatar)
                .put("birthDate", birthDate)
                .put("gender", gender)
                .put("motto", motto)
                .put("nickname", nickname)
                .put("phone", phone)
                .put("realName", realName)
                .put("type", type)
                .put("userId", userId)
                .build();
        return userService.reviseUserInfo(body);
    }

    /**
     * 修改用户信息
     * PUT /user
     *
     * @param body  body
     */
    public static Observable<DefaultInstance> updateMemberInfo(RequestBody body) {
        // Same PUT user endpoint as reviseUserInfo, for callers that build the body themselves;
        // despite sharing a name with the two-string overload it targets a different endpoint and
        // proxy.
        return userService.reviseUserInfo(body);
    }

    /**
     * 退出登录
     * POST /user/logout
     */
    public static Observable<DefaultInstance> userLogout() {
        // Only sends the logout request; local cookies are cleared separately through clearCache.
        return userService.userLogout();
    }

    /**
     * 根据平台解绑第三方平台(QQ WECHAT WEIBO)
     * PUT /user/unbind
     */
    public static Observable<DefaultInstance> unbindThirdParty(@NotNull String platform) {
        // type keeps its initial value unless platform exactly matches one of the three names;
        // matching is case-sensitive.
        String type = "";
        // Calling equals on platform throws NullPointerException for a null argument, while the
        // next two checks call equals on the literal.
        if (platform.equals("QQ")) {
            type = "QQ";
        } else if ("WECHAT".equals(platform)) {
            type = "WECHAT";
        } else if ("WEIBO".equals(platform)) {
            type = "WEIBO";
        }
        // For example, "wechat" in lowercase matches no branch, so the initial type value is sent.
        return userService.unbindThirdPlatform(type);
    }

    /**
     * 解绑第三方平台ID(openId unionId)
     * PUT /user/unbind/{thirdPartyId}
     */
    public static Observable<DefaultInstance> unbindThirdPlatformId(@NotNull String thirdPartyId) {
        // The id becomes a URL path segment, which Retrofit percent-encodes and rejects if null.
        return userService.unbindThirdPlatformId(thirdPartyId);
    }


    /**
     * 获取Base64图片验证码
     * GET /captcha/base64
     */
    public static Observable<CaptchaModel> getCaptchaBase64() {
        // Served by the captcha host rather than the user host.
        return captchaService.reqGetCaptchaBase64();
    }

    /**
     * 获取图片验证码ID
     * GET /captcha/id
     */
    public static Observable<String> getCaptchaId() {
        // The id comes back typed as a plain String.
        return captchaService.getCaptchaId();
    }

    /**
     * 短信验证码时校验图片验证码有效性
     * POST /captcha/validate
     *
     * @param id      图片验证码Id
     * @param code    图片验证码
     */
    public static Observable<ExistsModel> validateImgCode(String id, String code) {
        // The captcha id goes under captchaId and the user's typed answer under result.
        RequestBody body = HttpBodyBuilder.of("captchaId", id)
                .put("result", code)
                .build();
        return captchaService.validateImgCode(body);
    }

    /**
     * 获取租户公钥
     * GET /app/app_id_{appId}/pub_key
     */
    public static Observable<AppKeyModel> requestPublicKey() {
        // Passes ucenter as the appId path value, so the request is GET app/app_id_ucenter/pub_key
        // on the tenant host.
        return tenantService.getPubKey("ucenter");
    }

    /**
     * 获取租户下邀请码列表
     * GET /invite/invite_code/{appId}/{userId}
     */
    public static Observable<InviteCodeListModel> getInviteCodeList(String userId) {
        // Both values fill path segments; Retrofit encodes a slash inside userId as %2F rather
        // than adding a segment.
        return userService.getInviteCode("YOUR_APP_ID", userId);
    }


    /**
     * 获取二维码
     * GET qr_login/img
     */
    public static Observable<DefaultInstance> qrLogin() {
        // Only this call and qrLoginCheck send the appId; cancel, confirm and scan send the token
        // alone.
        return userService.qrLogin("YOUR_APP_ID");
    }

    /**
     * 取消PC登陆
     * GET qr_login/method_cancel
     */
    public static Observable<DefaultInstance> cancelScanLogin(String lgToken) {
        return userService.qrLoginCancel(lgToken);
    }

    /**
     * 检查登陆
     * GET qr_login/method_check
     */
    public static Observable<DefaultInstance> qrLoginCheck(String lgToken) {
        // Sends both the fixed appId and the token as query parameters.
        return userService.qrLoginCheck("YOUR_APP_ID", lgToken);
    }

    /**
     * 登录确认
     * GET qr_login/method_confirm
     */
    public static Observable<DefaultInstance> confirmScanLogin(String lgToken) {
        return userService.qrLoginConfirm(lgToken);
    }

    /**
     * 扫描登录
     * GET qr_login/method_scan
     */
    public static Observable<DefaultInstance> scanLogin(@NotNull String lgToken) {
        return userService.qrLoginScan(lgToken);
    }


    static public Observable<AccountCompanyModel> getCompanyInfo() {
        // Reads the company details from user/company_user_info on the user host.
        return userService.getCompanyUserInfo();
    }

    /**
     * 用户认证
     */
    public static Observable<DefaultInstance> updateCompanyUser(String companyName,
                                                       String companyLegalPerson,
                                                       String companyAddress,
                                                       String companyLocationProvince,
                                                       String companyLocationCity,
                                                       String companyLocationDistrict,
                                                       String usage,
                                                       String companyPersonNum,
                                                       String industry,
                                                       String companyProperty,
                                                       String contactName,
                                                       String department,
                                                       String job,
                                                       String telephone) {
        // Built with createAlternative rather than create, as is the body in verifyLogin.
        RequestBody body = HttpBodyBuilder.createAlternative()
                .put("companyName", companyName)
                .put("companyLegalPerson", companyLegalPerson)
                .put("companyAddress", companyAddress)
                .put("companyLocationProvince", companyLocationProvince)
                .put("companyLocationCity", companyLocationCity)
                .put("companyLocationDistrict", companyLocationDistrict)
                .put("usage", usage)
                .put("companyPersonNum", companyPersonNum)
                .put("industry", industry)
                .put("companyProperty", companyProperty)
                .put("contactName", contactName)
                .put("department", department)
                .put("job", job)
                .put("telephone", telephone)
                .build();

        // PUTs to user/upgrade, the same endpoint createCompany uses with a caller-built body.
        return userService.updateCompanyUser(body);
    }

    /**
     * 用户认证
     */
    public static Observable<DefaultInstance> createCompany(@NotNull RequestBody body) {
        return userService.updateCompanyUser(body);
    }

    /**
     * 用户认证信息修改
     */
    public static Observable<AccountCompanyModel> modifyCompany(@NotNull RequestBody body) {
        // PUTs to the same user/company_user_info path that getCompanyInfo reads, and replies with
        // the same model type.
        return userService.modifyCompanyUserInfo(body);
    }

    public static Observable<OptionsModel> getCompanyType() {
        // Field options come from user/field_restrict for the fixed appId.
        return userService.getCompanyType("YOUR_APP_ID");
    }

    public static Observable<AreaListModel> getCompanyArea() {
        // Area list from account/company/area on the user host; AreaRequests.getAreaList fetches
        // region/all from the base host instead.
        return userService.getCompanyArea();
    }

    /**
     * 上传图片
     *
     * @param file file文件
     */
    public static Observable<FileUploadModel> uploadImage(@NotNull File file) {
        // The part is always typed image/jpg and the extension is not consulted; OkHttp reads the
        // file only when the request body is written, so the file must still exist when the
        // Observable is subscribed.
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), file);
        // The server receives the part under the form name file, with the file's own name as its
        // filename.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        return userService.uploadImage(filePart);
    }


    /**
     * 获取极验验证码
     */
    public static Observable<GeetestResultModel> getChallenge(String ip){
        // The caller's ip goes as addressIp, clientType is fixed to ANDROID, and the reply is
        // parsed by the raw Gson captcha proxy.
        return captchaGsonService.getChallenge(ip, "ANDROID");
    }


    /**
     * 验证极验验证码
     */
    public static Observable<VersionStatusModel> verifyLogin(String ip, String challenge, String geeSeccode,
                                                    String geeCode, String status){

        // Keys differ from parameter names: ip becomes addressIp, geeSeccode becomes seccode,
        // geeCode becomes validate and status becomes serverStatus, while appId and clientType are
        // fixed.
        RequestBody body = HttpBodyBuilder.createAlternative().put("addressIp", ip)
                .put("challenge", challenge)
                .put("seccode", geeSeccode)
                .put("appId", "YOUR_APP_ID")
                .put("clientType", "ANDROID")
                .put("serverStatus",status)
                .put("validate", geeCode)
                .build();
        return captchaGsonService.verifyLogin(body);

    }

    /**
     * 清除帐号的缓存（网页的Cookies），登录失效时调用
     */
    public static void clearCache() {
        // Sends no request; it only clears the cookies held by LoginSession.
        LoginSession.clearCookies();
    }
}
