/*
 * Central table of server endpoint paths, held as string constants and grouped by feature. The
 * groups are system and update checks, invitations, uploads and configs, third-party login and
 * phone binding, favourites and browsing history, articles and ads, addresses and verification
 * codes, point sign-in and message push. The class holds no state and no logic, and none of the
 * strings includes a host. Paths are kept exactly as written, including mixed letter case in
 * controller segments and the ".html" suffix on some, so editing a string changes the path every
 * caller receives.
 */
package com.pelnelix.ventures.usercenter.config;

public class TMUrlConfig {
    //获取大背景页
    public static final String GET_BACKGROUND_PIC = "/api/system/getBackGroupPic";

    //检测更新
    public static final String CHECK_UPDATE_CLIENT = "/api/system/checkUpdateClient";

    /**
     * Invitation endpoints for the caller's own invite details, submitting an invite and the
     * invite settings. The unit invite code further down uses the same Invite controller.
     */
    public static final String GET_MY_INVITEINFO = "/api/Invite/getMyinviteInfo";
    public static final String ADD_INVITE = "/api/Invite/addInvite";
    public static final String GET_INVITE_CONFIGS = "/api/Invite/getConfigs";

    //获取我的版块配置信息
    public static final String GET_MEMBER_PAGE_ONE = "/api/Memberpage/getMemberpageOne";

    //我的页面获取签到相关的信息
    public static final String GET_MEMBER_POINT_SIGN = "/member/Member/getMemberPointSign";

    //图片上传
    public static final String IMG_UPLOAD = "/api/Upload/imgUpload";
    /**
     * Upload settings path, kept beside the image upload path in the same Upload controller.
     */
    public static final String GET_UPLOAD_CONFIG = "/api/Upload/getUploadConfig";
    //获取配置文件中内容
    public static final String GET_CONFIGS = "/api/Configs/getConfigs";
    /**
     * Popup list path, the only one here whose first segment is "Api" with a capital A.
     */
    public static final String GET_POPUP_LIST = "/Api/Popup/getPopupList";

    // 其它第三方登录V2  获取用户手机号
    public static final String THIRD_LOGIN = "/Member/login/anotherLoginV2";
    //获取绑定单位邀请码
    public static final String GET_UNIT_INVITECODE = "/api/Invite/getUnitInviteCode";

    //获取会员基本信息
    public static final String GET_MEMBER_INFO_NEW = "/member/Member/getMemberInfo";

    public static final String GET_FOOTPR_INT_LIST = "/Member/Memberfootprint/getFootprintList.html";//获取足迹列表

    // 获取收藏列表
    public static final String GET_STAR_LIST = "/Member/Memberstar/getStarList.html";
    /**
     * Favourite (star) and footprint history actions: delete selected entries, clear a whole list,
     * and one call that counts both lists together.
     */
    public static final String DELETE_STAR_LIST = "/member/Memberstar/deleteStar";
    public static final String GET_COUNT_STAR_AND_FOOTPRINT = "/member/memberstar/countStarAndFootprint.html";
    public static final String CLEAR_COLLECTION = "/member/Memberstar/clearStar";
    public static final String CLEAR_HISTORY = "/member/Memberfootprint/clearFootprint";
    public static final String DELETE_HISTORY = "/member/Memberfootprint/deleteFootprint";

    /**
     * Article pages use the Article controller under "/Member" and end in ".html", like the ad
     * list below.
     */
    public static final String GET_ABOUT_US_ARTICLE = "/Member/Article/getAboutUsArticle.html";//关于我们
    public static final String GET_PRIVACY_ARTICLE = "/Member/Article/getPrivacyArticle.html";//隐私申明
    public static final String GET_RELIEF_ARTICLE = "/Member/Article/getReliefArticle.html";//资源认领

    public static final String GET_ADV_LIST = "/member/adv/getAdvList.html";//广告图片

    //发送短信V2
    public static final String SEND_MSG_V2 = "/member/member/sendMsgV2";
    //绑定手机号
    public static final String BIND_MOBILE = "/member/member/bindMobile";

    //提交认证资料
    public static final String PUT_AUTH = "/member/member/putCertificationdata";
    /**
     * Adding and editing a shipping address share this one path.
     */
    public static final String ADD_EDIT_ADDRESS = "/member/member/addEditaddress";
    /**
     * Removing an address goes through the addressStatus path rather than a separate delete path.
     */
    public static final String DELETE_ADDRESS = "/member/member/addressStatus";
    //获取地址列表
    public static final String GET_ADDRESS_LIST = "/member/member/getShippingaddresslist";
    //获取验证码
    public static final String GET_VERIFY_CODE = "/member/member/getVerify";

    //更换手机号
    public static final String CHANGE_MOBILE = "/Member/member/changeMobile";

    /**
     * Password change path, under the same Member controller as the profile and sign-in calls.
     */
    public static final String UPDATE_PASSWORD = "/member/Member/updatePass";

    /**
     * Login-side verification code, distinct from GET_VERIFY_CODE, which uses the member
     * controller.
     */
    public static final String GET_VERIFY_PWD = "/member/login/getVerify";//获取短信验证码
    public static final String BIND_OTHER_LOGIN_INFO = "/Member/login/bindOtherLoginInfo";//绑定第三方登录信息
    public static final String CANCEL_BIND_INFO = "/Member/Login/cancelBindInfo";    //解除第三方绑定
    /**
     * Third-party login without the phone-number step, the counterpart of the V2 path in
     * THIRD_LOGIN.
     */
    public static final String THIRD_LOGIN_NOT_REQUEST_PHONE = "/Member/login/anotherLogin";
    //增加常用的位置信息
    public static final String ADDLOCATIONINFO = "/system/Member/addLocationInfo";

    //用户反馈
    public static final String ADD_OPINION_INFO = "/Member/Memberopinion/addOpinionInfo.html";

    //用户积分签到接口
    public static final String MEMBER_POINT_SIGN = "/member/Member/memberPointSign";

    //消息统计
    public static final String GETMESSAGECOUNT = "/member/Membermessagepush/MessageCount";

    //获取我的消息列表
    public static final String GETREMINDLIST = "/member/Membermessagepush/getRemindList";

    //标记为已读
    public static final String MARKREADINGSTATUS = "/member/Membermessagepush/MarkReadingStatus";

    //获取提醒详情
    public static final String GETNOTICELIST = "/member/Membermessagepush/GetNoticeList";

    //续订提醒
    public static final String REMINDREADING = "/member/Membermessagepush/remindReading";

    //设置提醒标记
    public static final String SETREMINDMESSAGE = "/system/Membermessagepush/setRemindMessage";
    /**
     * Download counter path under the Downloads controller.
     */
    public static final String ADD_DOWNLOAD = "/api/Downloads/plus";
    /**
     * Message list path in the same membermessagepush group as the reminder calls above, written
     * all in lower case.
     */
    public static final String MESSAGE_LIST = "member/membermessagepush/messageList";
}
