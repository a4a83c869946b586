/*
 * Declares the asynchronous operations open to a signed-in member: shipping addresses, browsing
 * history, favorites, feedback and its image upload, password change, identity verification, phone
 * and third-party account binding, invitation codes, location reporting, messages and reminder
 * settings, informational articles, and points check-in. Every method returns nothing and takes an
 * RxStringCallback as its last parameter, so a result reaches the caller only through that
 * callback, never as a return value. Many of its method names match endpoints declared in
 * TMUserAcAPIService.
 */
package com.pelnelix.ventures.usercenter.server;

import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.usercenter.server.bean.UserAddressList;

import java.io.File;

/**
 * Member identifiers are not typed the same way throughout. Most methods take a String such as
 * member_id or memberId, but getRemindList, getNoticeList and getMessageCount take an int, so a
 * caller holding a String id must convert it for those three. Several methods take one String
 * named params, ids, status or digest, and uploadFile takes a File; nothing here fixes the format
 * of those values. List methods take their position and size as separate int parameters, except
 * getAddressList, which takes only a page size.
 */
public interface TMLoginedUserAjaxModel {
    /**
     * 获取 收件人地址列表
     */
    void getAddressList(int pageSize, RxStringCallback callBack);

    /**
     * 添加收件人地址
     */
    void addAddress(UserAddressList.UserAddressBean address, RxStringCallback callBack);

    /**
     * 编辑收件人地址
     */
    void editAddress(UserAddressList.UserAddressBean address, RxStringCallback callBack);

    /**
     * 删除收件人地址
     */
    void deleteAddress(String address_id, RxStringCallback callBack);

    /**
     * 删除浏览记录
     */
    void deleteHistory(String deleteId, RxStringCallback callBack);

    /**
     * 清空浏览记录
     */
    void clearHistory(String id, RxStringCallback callBack);

    /**
     * 添加意见反馈
     */
    void addOpinionInfo(String body, RxStringCallback callBack);

    /**
     * 获取浏览记录
     */
    void getFootprintList(int index, String memberId, int size, int time, int type, RxStringCallback callBack);

    /**
     * 获取收藏列表
     */
    void getStarList(int index, String memberId, int size, int type, RxStringCallback callBack);

    /**
     * 删除收藏
     */
    void deleteStarList(String deleteId, RxStringCallback callBack);

    /**
     * 清空收藏
     */
    void clearCollection(String id, RxStringCallback callBack);

    /**
     * 修改密码
     */
    void updatePassword(String params, RxStringCallback callBack);

    /**
     * 申请实名认证
     */
    void putAuth(String member_id, String username, String idNumber, String idImg, RxStringCallback callBack);


    /**
     * 获取收藏和浏览数量
     */
    void getStarAndFoot(String member_id, RxStringCallback callBack);

    /**
     * 获取用户信息（新）
     */
    void getMemberInfoNew(String member_id, RxStringCallback callBack);

    /**
     * 更换手机号
     */
    void changeMobile(String member_id, RxStringCallback callBack);

    /**
     * 绑定手机号
     */
    void bindMobile(String member_id, RxStringCallback callBack);

    /**
     * 绑定三方
     */
    void bindOtherLoginInfo(String member_id, RxStringCallback callBack);

    /**
     * 取消绑定三方
     */
    void cancelBindInfo(String member_id, RxStringCallback callBack);

    /**
     * 意见反馈上传图片
     */
    void uploadFile(File params, RxStringCallback callBack);

    /**
     * 填写邀请码
     */
    void addInvite(String digest, RxStringCallback callBack);

    /**
     * 获取邀请码
     */
    void getMyinviteInfo(RxStringCallback callBack);

    //获取上传配置信息
    void getUploadConfig(String params, RxStringCallback callBack);

    //上报位置信息
    void addLocationInfo(String params, RxStringCallback callBack);

    /**
     * 消息列表
     */
    //获取消息列表
    void messageList(int page, int pageSize, RxStringCallback callBack);

    //标记已读
    void markReadingStatus(String ids, RxStringCallback callBack);

    //获取提醒设置列表
    void getRemindList(int pageRemind, int pageSizeRemind, int memberId, RxStringCallback callBack);

    //获取一条未读消息
    void getNoticeList(int page, int pageSize, int member_id, RxStringCallback callBack);

    //提醒设置
    void setRemindMessage(String status, RxStringCallback callBack);

    //获取未读消息数
    void getMessageCount(int memberId, RxStringCallback callBack);

    //免责声明
    void remindReading(String articleId, RxStringCallback callBack);

    //关于我们
    void getAboutUsArticle(RxStringCallback callBack);

    //隐私政策
    void getPrivacyArticle(RxStringCallback callBack);

    //获取会员是否签到
    void getMemberPointSign(String member_id, RxStringCallback callBack);

    //积分签到
    void memberPointSign(String member_id, RxStringCallback callBack);
}
