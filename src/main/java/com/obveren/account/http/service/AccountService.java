/*
 * Declares the account endpoints as Retrofit methods returning RxJava Observables, with paths,
 * query names, path segments and bodies given by annotations. Paths have no leading slash, so
 * Retrofit resolves them against the base URL of whichever proxy is calling, and the same method
 * reaches a different host depending on the proxy. The declared return type is what that proxy's
 * converter must produce, for example Boolean for the phone check or a raw Map for the oauth
 * status calls.
 */
package com.obveren.account.http.service;

import com.obveren.account.http.model.AccountCompanyModel;
import com.obveren.account.http.model.AccountUserProfileModel;
import com.obveren.account.http.model.ActiveConfigModel;
import com.obveren.account.http.model.AppKeyModel;
import com.obveren.shopping.model.AreaListModel;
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
import com.obveren.base.utils.qiniu.QiniuToken;
import com.obveren.core.http.DefaultInstance;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AccountService {
    // 使用手机号密码登录
    @POST("login/phone")
    Observable<LoginResultModel> reqPhoneLogin(@Body RequestBody body);

    // 快速登录
    @POST("login/quick_login_register")
    Observable<LoginResultModel> reqQuickLoginRegister(@Body RequestBody body, @Query("spm") String spm);

    // 使用手机验证码快捷登录
    @POST("login/phone_code")
    Observable<LoginResultModel> reqPhoneCodeLogin(@Body RequestBody body);

    // 发送短信验证码
    @POST("mock/send_code")
    Observable<DefaultInstance> sendSmsCode(@Query("identity") String identity, @Body RequestBody body);

    // 验证手机号是否注册
    @GET("user/phone_{phone}/exists")
    Observable<Boolean> reqCheckPhoneExist1(@Path("phone") String phone, @Query("appId") String appId);

    // 用户注册
    @POST("register/phone")
    Observable<LoginResultModel> reqRegistInfo(@Body RequestBody body);

    // 修改密码
    @PUT("password")
    Observable<DefaultInstance> reqRevisePassword(@Body RequestBody body);

    // 获取第三方绑定信息
    @GET("user/third_info/{platform}")
    Observable<AvatarNickModel> getThirdPlatformInfo(@Path("platform") String platform);

    // 获取用户基本信息
    @GET("user")
    Observable<AccountUserProfileModel> getBriefUserInfo(@Query("needPhone") boolean needPhone);

    // 获取会员基本信息
    @GET("vip/info")
    Observable<MemberInfoModel> getVipInfo();

    // 修改会员个人信息
    @POST("vip/updateVipUser")
    Observable<MemberInfoModel> updateVipUser(@Body RequestBody body);

    // 查询邀请人
    @GET("vipcenter/inviter/check")
    Observable<InviterModel> checkInviter(@Query("phone") String phone);

    // 忘记密码重置
    @PUT("password/reset")
    Observable<DefaultInstance> resetPassword(@Body RequestBody body);

    // 设置登录密码
    @PUT("password/set_password")
    Observable<SimpleResultModel> setPassword(@Body RequestBody body);

    // 移动端是否弹出密码设置提醒
    @GET("password/warning")
    Observable<ActiveConfigModel> getPasswordWarning(@Query("userId") String userId);

    // 判断密码是否被设置
    @GET("password/is_set")
    Observable<PasswordStatusModel> getPasswordIsSet(@Query("phone") String phone, @Query("appId") String appId);

    // QQ登录
    @GET("login/qq")
    Observable<AccountUserProfileModel> qqLogin(@Query("code") String code, @Query("appId") String appId);

    // 绑定QQ
    @POST("login/qq/bind")
    Observable<DefaultInstance> bindQq(@Query("ident") String open_id);

    // 微信登录
    @GET("login/wechat")
    Observable<LoginResultModel> wechatLogin(@Query("code") String code, @Query("appId") String appId, @Query("platform") String platform, @Query("returnBy") String returnBy);

    // 绑定微信
    @POST("login/wechat/bind")
    Observable<DefaultInstance> bindWechat(@Query("ident") String code);

    // 微博登录
    @GET("login/weibo")
    Observable<AccountUserProfileModel> weiboLogin(@Query("code") String code, @Query("state") String state);

    // 绑定微博
    @POST("login/weibo/bind")
    Observable<DefaultInstance> bindWeibo(@Query("ident") String open_id);

    // 绑定金融账户
    @POST("login/trc/bind")
    Observable<DefaultInstance> bindTrcFinancial(@Query("ident") String open_id);

    // 修改用户信息
    @PUT("user")
    Observable<DefaultInstance> reviseUserInfo(@Body RequestBody params);

    // 退出登录
    @POST("user/logout")
    Observable<DefaultInstance> userLogout();

    // 根据平台解绑第三方平台(QQ WECHAT WEIBO)
    @PUT("user/unbind")
    Observable<DefaultInstance> unbindThirdPlatform(@Query("type") String platform);

    // 解绑第三方平台ID(openId unionId)
    @PUT("user/unbind/{thirdPartyId}")
    Observable<DefaultInstance>  unbindThirdPlatformId(@Path("thirdPartyId") String thirdPartyId);


    // 短信验证码时校验图片验证码有效性
    @POST("captcha/validate")
    Observable<ExistsModel> validateImgCode(@Body RequestBody body);

    // 获取租户下邀请码列表
    @GET("invite/invite_code/{appId}/{userId}")
    Observable<InviteCodeListModel> getInviteCode(@Path("appId") String appId, @Path("userId") String userId);


    // 获取二维码
    @GET("qr_login/img")
    Observable<DefaultInstance> qrLogin(@Query("appId") String appId);

    // 取消PC登陆
    @GET("qr_login/method_cancel")
    Observable<DefaultInstance> qrLoginCancel(@Query("lgToken") String lgToken);

    // 检查登陆
    @GET("qr_login/method_check")
    Observable<DefaultInstance> qrLoginCheck(@Query("appId") String appId,@Query("lgToken") String lgToken);

    // 登录确认
    @GET("qr_login/method_confirm")
    Observable<DefaultInstance> qrLoginConfirm(@Query("lgToken") String lgToken);

    // 扫描登录
    @GET("qr_login/method_scan")
    Observable<DefaultInstance> qrLoginScan(@Query("lgToken") String lgToken);


    // 获取Base64图片验证码
    @GET("captcha/base64")
    Observable<CaptchaModel> reqGetCaptchaBase64();

    // 获取图片验证码ID
    @GET("captcha/id")
    Observable<String> getCaptchaId();


    /* 微信登录时获取用户绑定状态接口 */
    @GET("user/oauth/bind/weixin_app")
    Observable<Map> reqGetBindWeChatStatus(@Query("code") String code, @Query("state") String state);

    /* 微信登录时获取用户登录信息接口 */
    @GET("user/oauth/weixin_app")
    Observable<Map> reqGetloginWithWeChatStatus(@Query("code") String code, @Query("state") String state);


    /* 验证QQ登录时,获取用户登录信息接口 */
    @GET("user/oauth/qq_app")
    Observable<Map> reqGetloginWithQQStatus(@Query("access_token") String access_token, @Query("expires_in") String expires_in);

    /* 验证QQ登录时,获取用户绑定信息接口 */
    @GET("user/oauth/bind/qq_app")
    Observable<Map> reqGetBindQQStatus(@Query("access_token") String access_token, @Query("expires_in") String expires_in);

    // 获取租户公钥
    @GET("app/app_id_{appId}/pub_key")
    Observable<AppKeyModel> getPubKey(@Path("appId") String appId);

    // 获取七牛上传Token
    @GET("qiniu/uptoken/certificates")
    Observable<QiniuToken> getQiqiuToken();

    // 用户信息
    @GET("user/company_user_info")
    Observable<AccountCompanyModel> getCompanyUserInfo();

    // 用户认证
    @PUT("user/upgrade")
    Observable<DefaultInstance> updateCompanyUser(@Body RequestBody body);

    // 用户认证信息修改
    @PUT("user/company_user_info")
    Observable<AccountCompanyModel> modifyCompanyUserInfo(@Body RequestBody body);

    // 获取公司类型
    @GET("user/field_restrict")
    Observable<OptionsModel> getCompanyType(@Query("appId") String appId);

    // 获取公司所在区域
    @GET("account/company/area")
    Observable<AreaListModel> getCompanyArea();

    /*
     * 获取极验Challenge
     */
    @GET("gee/getChallenge")
    Observable<GeetestResultModel> getChallenge(@Query("addressIp") String addressIp, @Query("clientType") String clientType);

    /*
     * 极验验证
     */
    @POST("gee/verifyLogin")
    Observable<VersionStatusModel> verifyLogin(@Body RequestBody body);

    // 文件上传
    @Multipart
    @POST("file/image")
    Observable<FileUploadModel> uploadImage(@Part MultipartBody.Part filePart);
}
