/*
 * Declares the member-center HTTP endpoints as a Retrofit interface, whose implementation Retrofit
 * generates at runtime from the annotations. Every method returns an RxJava
 * Observable<ResponseBody>, so each response arrives as an undecoded body that the caller must
 * read and parse. With Retrofit's RxJava call adapter, the request is only sent once that
 * Observable is subscribed. POST methods take a prebuilt RequestBody, except uploadFile, the only
 * multipart request, which sends a single part, and getMyinviteInfo, which takes no arguments. GET
 * methods pass their arguments as query-string parameters. The endpoints cover login, addresses,
 * history, favorites, identity, account binding, invitations, configuration, messages, articles
 * and check-in.
 */
package com.pelnelix.ventures.usercenter.server.apiserver;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface TMUserAcAPIService {
    /**
     * 三方登录(登录后不需要获取手机号)
     */
    @POST("/Member/login/anotherLogin")
    Observable<ResponseBody> thirdLoginNotRequestPhone(@Body RequestBody body);

    /**
     * 三方登录
     */
    @POST("/Member/login/anotherLoginV2")
    Observable<ResponseBody> thirdLogin(@Body RequestBody body);

    /**
     * 更新密码
     */
    @POST("/member/Member/updatePass")
    Observable<ResponseBody> updatePassword(@Body RequestBody body);

    /**
     * 校验验证码
     */
    @POST("/member/login/getVerify")
    Observable<ResponseBody> getVerifyPwd(@Body RequestBody body);

    /**
     * 发送验证短信
     */
    @POST("/member/member/sendMsgV2")
    Observable<ResponseBody> sendMsgV2(@Body RequestBody body);

    /**
     * 获取 收件人地址列表
     */
    @POST("/member/member/getShippingaddresslist")
    Observable<ResponseBody> getAddressList(@Body RequestBody body);

    /**
     * 添加收件人地址
     */
    @POST("/member/member/addEditaddress")
    Observable<ResponseBody> addAddress(@Body RequestBody body);

    /**
     * 编辑收件人地址
     */
    @POST("/member/member/addEditaddress")
    Observable<ResponseBody> editAddress(@Body RequestBody body);

    /**
     * 删除收件人地址
     */
    @POST("/member/member/addressStatus")
    Observable<ResponseBody> deleteAddress(@Body RequestBody body);

    /**
     * 获取浏览记录
     */
    @GET("/Member/Memberfootprint/getFootprintList.html")
    Observable<ResponseBody> getFootprintList(@Query("index") int index,
                                              @Query("member_code") String member_code, @Query("page_size") int page_size, @Query("get_time_list") int get_time_list, @Query("returnType") int returnType);

    /**
     * 删除浏览记录
     */
    @POST("/member/Memberfootprint/deleteFootprint")
    Observable<ResponseBody> deleteHistory(@Body RequestBody body);

    /**
     * 清空浏览记录
     */
    @POST("/member/Memberfootprint/clearFootprint")
    Observable<ResponseBody> clearHistory(@Body RequestBody body);

    /**
     * 添加意见反馈
     */
    @POST("/Member/Memberopinion/addOpinionInfo.html")
    Observable<ResponseBody> addOpinionInfo(@Body RequestBody body);

    /**
     * 获取收藏列表
     */
    @GET("/Member/Memberstar/getStarList.html")
    Observable<ResponseBody> getStarList(@Query("index") int index,
                                         @Query("member_code") String member_code, @Query("page_size") int page_size, @Query("type") int type);

    /**
     * 删除收藏
     */
    @POST("/member/Memberstar/deleteStar")
    Observable<ResponseBody> deleteStarList(@Body RequestBody body);

    /**
     * 清空收藏
     */
    @POST("/member/Memberstar/clearStar")
    Observable<ResponseBody> clearCollection(@Body RequestBody body);

    /**
     * 申请实名认证
     */
    @POST("/member/member/putCertificationdata")
    Observable<ResponseBody> putAuth(@Body RequestBody body);


    /**
     * 获取会员中心配置信息
     */
    @GET("/api/Memberpage/getMemberpageOne")
    Observable<ResponseBody> getMemberPageOne();


    /**
     * 获取收藏和浏览记录数量
     */
    @GET("/member/memberstar/countStarAndFootprint.html")
    Observable<ResponseBody> getStarAndFootprint(@Query("member_code") String member_code);

    /**
     * 获取用户信息(接口新)
     */
    @GET("/member/Member/getMemberInfo")
    Observable<ResponseBody> getMemberInfoNew(@Query("member_code") String member_code);

    /**
     * 更换手机号
     */
    @POST("/Member/member/changeMobile")
    Observable<ResponseBody> changeMobile(@Body RequestBody body);

    /**
     * 绑定手机号
     */
    @POST("/member/member/bindMobile")
    Observable<ResponseBody> bindMobile(@Body RequestBody body);

    /**
     * 绑定三方
     */
    @POST("/Member/login/bindOtherLoginInfo")
    Observable<ResponseBody> bindOtherLoginInfo(@Body RequestBody body);

    /**
     * 取消绑定三方
     */
    @POST("/Member/Login/cancelBindInfo")
    Observable<ResponseBody> cancelBindInfo(@Body RequestBody body);

    /**
     * 上传图片
     */
    @Multipart
    @POST("/api/Upload/imgUpload")
    Observable<ResponseBody> uploadFile(@Part MultipartBody.Part params);



    /**
     * 检查客户端版本更新
     */
    @GET("/api/system/checkUpdateClient")
    Observable<ResponseBody> checkUpdateClient(@Query("version") String version, @Query("client_type") String client_type);


    /**
     * 获取配置信息
     */
    @GET("/api/Configs/getConfigs")
    Observable<ResponseBody> getConfigs();

    /**
     * 获取广告列表
     */
    @GET("/member/adv/getAdvList.html")
    Observable<ResponseBody> getAdvList();

    /**
     * 增加下载计数
     */
    @GET("/api/Downloads/plus")
    Observable<ResponseBody> addDownload(@Query("type") String type);


    /**
     * 获取背景图
     */
    @GET("/api/system/getBackGroupPic")
    Observable<ResponseBody> getBackGroupPic();

    /**
     * 获取邀请配置
     */
    @GET("/api/Invite/getConfigs")
    Observable<ResponseBody> getInviteConfigs();

    /**
     * 填写邀请码
     */
    @Headers("Content-Type: application/json")
    @POST("/api/Invite/addInvite")
    Observable<ResponseBody> addInvite(@Body RequestBody body);

    /**
     * 获取邀请码及好友
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("/api/Invite/getMyinviteInfo")
    Observable<ResponseBody> getMyinviteInfo();

    //获取上传配置信息
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("/api/Upload/getUploadConfig")
    Observable<ResponseBody> getUploadConfig(@Body RequestBody body);

    //上报位置信息
    @Headers("Content-Type: application/json")
    @POST("/system/Member/addLocationInfo")
    Observable<ResponseBody> addLocationInfo(@Body RequestBody body);

    //获取单位邀请码
    @Headers("Content-Type: application/json")
    @POST("/api/Invite/getUnitInviteCode")
    Observable<ResponseBody> getUnitInviteCode(@Body RequestBody body);

    /**
     * 消息列表
     */
    //获取列表
    @GET("member/membermessagepush/messageList")
    Observable<ResponseBody> messageList(@Query("page") int page, @Query("page_size") int page_size);

    //标记已读
    @Headers("Content-Type: application/json")
    @POST("/member/Membermessagepush/MarkReadingStatus")
    Observable<ResponseBody> markReadingStatus(@Body RequestBody body);

    //提醒设置列表
    @GET("/member/Membermessagepush/getRemindList")
    Observable<ResponseBody> getRemindList(@Query("page") int page, @Query("page_size") int page_size, @Query("member_id") int member_id);

    // 获取一条未读消息
    @GET("/member/Membermessagepush/GetNoticeList")
    Observable<ResponseBody> getNoticeList(@Query("page") int page, @Query("page_size") int page_size, @Query("member_id") int member_id);

    // 更新提醒设置
    @Headers("Content-Type: application/json")
    @POST("/system/Membermessagepush/setRemindMessage")
    Observable<ResponseBody> setRemindMessage(@Body RequestBody body);

    // 获取未读消息数
    @GET("/member/Membermessagepush/MessageCount")
    Observable<ResponseBody> getMessageCount(@Query("member_id") int member_id);

    // 提醒免责声明
    @Headers("Content-Type: application/json")
    @POST("/member/Membermessagepush/remindReading")
    Observable<ResponseBody> remindReading(@Body RequestBody body);

    // 免责声明
    @GET("/Member/Article/getReliefArticle.html")
    Observable<ResponseBody> getReliefArticle();

    // 关于我们
    @GET("/Member/Article/getAboutUsArticle.html")
    Observable<ResponseBody> getAboutUsArticle();

    // 隐私政策
    @GET("/Member/Article/getPrivacyArticle.html")
    Observable<ResponseBody> getPrivacyArticle();


    // 获取弹窗列表
    @POST("/Api/Popup/getPopupList")
    Observable<ResponseBody> getPopupList(@Body RequestBody body);

    /**
     * 获取会员是否签到
     */
    @GET("/member/Member/getMemberPointSign")
    Observable<ResponseBody> getMemberPointSign(@Query("member_code") String member_code);
    /**
     * 会员签到
     */
    @POST("/member/Member/memberPointSign")
    Observable<ResponseBody> memberPointSign(@Body RequestBody body);

}
