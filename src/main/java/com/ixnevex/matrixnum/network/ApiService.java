/*
 * Declares the media-account module's HTTP calls for Retrofit. Each method is a path resolved
 * against the Retrofit instance's base URL, and it returns an RxJava Observable that makes the
 * request when it is subscribed. GET calls put their arguments in the address as @Query
 * parameters, while @FormUrlEncoded posts put @Field pairs in the body. The three @Body posts hand
 * an object or a prebuilt RequestBody to the converter. Many answers come in TResult or paged
 * wrappers, and TResult<Object> marks calls whose data part has no bean type here.
 */
package com.ixnevex.matrixnum.network;

import com.ixnevex.matrixnum.bean.AdvisoryPlat;
import com.ixnevex.matrixnum.bean.AreaMedia;
import com.ixnevex.matrixnum.bean.CityMatrixResp;
import com.ixnevex.matrixnum.bean.BannerResp;
import com.ixnevex.matrixnum.bean.CoinResp;
import com.ixnevex.matrixnum.bean.LiveDetailResp;
import com.ixnevex.matrixnum.bean.ManusItems;
import com.ixnevex.matrixnum.bean.VideoItem;
import com.ixnevex.matrixnum.bean.WithDrawResp;
import com.ixnevex.matrixnum.bean.BasePerPageResp;
import com.ixnevex.matrixnum.bean.BaseResutlList;
import com.ixnevex.matrixnum.bean.AreaList;
import com.ixnevex.matrixnum.bean.AreaMatrix;
import com.ixnevex.matrixnum.bean.FllowResp;
import com.ixnevex.matrixnum.bean.GroupResp;
import com.ixnevex.matrixnum.bean.InformationResp;
import com.ixnevex.matrixnum.bean.LikeResp;
import com.ixnevex.matrixnum.bean.ManusVideoInfo;
import com.ixnevex.matrixnum.bean.ManuscriptQaInfo;
import com.ixnevex.matrixnum.bean.MatrixAttentBean;
import com.ixnevex.matrixnum.bean.MatrixConfig;
import com.ixnevex.matrixnum.bean.MatrixContentBean;
import com.ixnevex.matrixnum.bean.MatrixDetailsResp;
import com.ixnevex.matrixnum.bean.MatrixIdResp;
import com.ixnevex.matrixnum.bean.MatrixInfo;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.bean.MicCommentPage;
import com.ixnevex.matrixnum.bean.MicDetailsResp;
import com.ixnevex.matrixnum.bean.MicListResp;
import com.ixnevex.matrixnum.bean.PostImageData;
import com.ixnevex.matrixnum.bean.QuestionResp;
import com.ixnevex.matrixnum.bean.RegCommunityResp;
import com.ixnevex.matrixnum.bean.ShortListResp;
import com.ixnevex.matrixnum.bean.TResult;
import com.ixnevex.matrixnum.bean.TabBean;
import com.ixnevex.matrixnum.bean.TopicResp;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The media-account module's requests to the news server (paths under fcmatrix/api/). */
public interface ApiService {

    /** The module's settings, key by key. */
    @GET("fcmatrix/api/getSetting")
    Observable<MatrixConfig> getSetting();

    /**
     * Takes no arguments; the banner entries come as a list inside a TResult rather than in a
     * paged wrapper.
     */
    @GET("fcmatrix/api/getBannerList")
    Observable<TResult<List<BannerResp>>> getBannerList();

    /** Account fields (classes), paged. */
    @GET("fcmatrix/api/gethot")
    Observable<MatrixContentBean> gethot(@Query("page") int page);

    /** The home's lower tabs (columns) and the page background. */
    @GET("fcmatrix/api/getTabList")
    Observable<TResult<TabBean>> getTabList();

    /** Recommended (position 1) or followed (position 2) accounts. */
    @GET("fcmatrix/api/getHongxinMatrixs")
    Observable<BaseResutlList<MatrixInfo>> getHongxinMatrixs(@Query("member_id") int memberId, @Query("position") int position,
                                                             @Query("plate_type") String plateType);

    /** A field's accounts, paged. */
    @GET("fcmatrix/api/getFieldMatrix")
    Observable<MatrixAttentBean> getFieldMatrix(@Query("field_id") int fieldId, @Query("member_id") int memberId,
                                                @Query("plate_type") String plateType, @Query("page") int page);

    @GET("fcmatrix/api/searchMatrix")
    Observable<MatrixAttentBean> searchMatrix(@Query("member_id") int memberId, @Query("keyword") String keyword,
                                              @Query("plate_type") String plateType, @Query("page") int page);

    /** A column's contents, paged. */
    @GET("fcmatrix/api/contentList")
    Observable<MatrixContentBean> contentList(@Query("member_id") int memberId, @Query("code") String code,
                                              @Query("plate_type") String plateType, @Query("page") int page);

    /** Areas under an area code, each with its sub-areas. */
    @GET("fcmatrix/api/getAreaList")
    Observable<TResult<List<AreaList>>> getAreaList(@Query("area_code") String areaCode);

    /** An area's accounts (or all matching a keyword), paged; no data past the last page. */
    @GET("fcmatrix/api/getAreaMatrixs")
    Observable<TResult<BaseResutlList<AreaMatrix>>> getAreaMatrixs(@Query("member_id") int memberId, @Query("area_code") String areaCode,
                                                                   @Query("plate_type") String plateType, @Query("keyword") String keyword,
                                                                   @Query("page") int page);

    /** Follows (follow 0) or unfollows (follow 1) an account; answers with the account as it now is. */
    @FormUrlEncoded
    @POST("fcmatrix/api/followMatrix")
    Observable<TResult<Matrixlist>> followMatrix(@Field("matrix_id") int matrixId, @Field("member_id") int memberId,
                                                 @Field("follow") int follow);

    /**
     * Files a complaint about one piece of an account's content, named by content_type and
     * content_id, with reason as free text; the int fields can't be null, so they are always sent.
     */
    @FormUrlEncoded
    @POST("fcmatrix/api/addComplaint")
    Observable<TResult<Object>> addComplaint(@Field("member_id") int memberId, @Field("matrix_id") int matrixId,
                                             @Field("content_type") int contentType, @Field("content_id") int contentId,
                                             @Field("reason") String reason);

    /** An account's page. */
    @GET("fcmatrix/api/getInfomation")
    Observable<MatrixDetailsResp> getInfomation(@Query("matrix_id") int matrixId, @Query("member_id") int memberId);

    /** An account's fans, paged. */
    @GET("fcmatrix/api/getFollows")
    Observable<FllowResp> getFollows(@Query("matrix_id") int matrixId, @Query("page") int page);

    /** Removes a fan from an account. */
    @FormUrlEncoded
    @POST("fcmatrix/api/cancelFollowMatrix")
    Observable<TResult<Object>> cancelFollowMatrix(@Field("matrix_id") int matrixId, @Field("member_id") int memberId);

    /**
     * Sends PostImageData as the whole request body, written out by the converter Retrofit was
     * built with, not as form fields.
     */
    @POST("fcmatrix/api/updateLogo")
    Observable<TResult<Object>> updateLogo(@Body PostImageData data);

    /**
     * Topics a page at a time, in the BasePerPageResp wrapper that getCircle also uses.
     */
    @GET("fcmatrix/api/getTopic")
    Observable<BasePerPageResp<TopicResp>> getTopic(@Query("page") int page);

    /**
     * Circles a page at a time; the items have the GroupResp type that getTagResp also lists.
     */
    @GET("fcmatrix/api/getCircle")
    Observable<BasePerPageResp<GroupResp>> getCircle(@Query("page") int page);

    /** The plates (sections) to publish into, with their children. */
    @GET("fcmatrix/api/getPlats")
    Observable<BaseResutlList<AdvisoryPlat>> getPlats();

    /** The member's own account. */
    @GET("fcmatrix/api/getMatrixId")
    Observable<TResult<MatrixIdResp>> getMatrixId(@Query("member_id") int memberId);

    /**
     * A list of GroupResp items for an account, chosen by the type number; unlike getCircle, it is
     * not paged.
     */
    @GET("fcmatrix/api/getTagResp")
    Observable<TResult<List<GroupResp>>> getTagResp(@Query("matrix_id") int matrixId, @Query("type") int type);

    /**
     * One video manuscript by its content id, answered in its own ManusVideoInfo type rather than
     * in a TResult.
     */
    @GET("fcmatrix/api/getManusVideo")
    Observable<ManusVideoInfo> getManusVideo(@Query("content_id") int contentId);

    /**
     * An overload further down posts to this same path with width and height as strings, and with
     * place, circle and topic fields instead of the three is_ flags; Java picks between them by
     * parameter types, so a call with int sizes lands here.
     */
    @FormUrlEncoded
    @POST("fcmatrix/api/updateManusVideo")
    Observable<TResult<Object>> updateManusVideo(@Field("video_id") int videoId, @Field("title") String title,
                                                 @Field("video_url") String videoUrl, @Field("img") String img,
                                                 @Field("intro") String intro, @Field("video_width") int width,
                                                 @Field("video_height") int height, @Field("is_comment") int isComment,
                                                 @Field("is_check_comment") int isCheckComment, @Field("is_original") int isOriginal,
                                                 @Field("tag_id") String tagId);

    /**
     * Posts a new video manuscript for a member; img and video_url go as the strings given, and
     * the three is_ flags go as decimal numbers.
     */
    @FormUrlEncoded
    @POST("fcmatrix/api/addVideo")
    Observable<TResult<Object>> addVideo(@Field("member_id") int memberId, @Field("title") String title,
                                         @Field("img") String img, @Field("video_url") String videoUrl,
                                         @Field("intro") String intro, @Field("is_comment") int isComment,
                                         @Field("is_check_comment") int isCheckComment, @Field("is_original") int isOriginal,
                                         @Field("tag_id") String tagId);

    /**
     * One article manuscript by its content id, answered as InformationResp.
     */
    @GET("fcmatrix/api/getManusInformation")
    Observable<InformationResp> getManusInformation(@Query("content_id") int contentId);

    /**
     * Posts a RequestBody that the caller builds in full, media type included, so the article's
     * fields are not declared here.
     */
    @POST("fcmatrix/api/addArticle")
    Observable<TResult<Object>> addArticle(@Body RequestBody body);

    /**
     * Uses the same raw-body form as addArticle, to change an existing manuscript.
     */
    @POST("fcmatrix/api/updataManusInfo")
    Observable<TResult<Object>> updataManusInfo(@Body RequestBody body);

    /**
     * A micro-post's details for a member; both ids are long here, while likeMic and commentMic
     * send member_id as an int.
     */
    @GET("fcmatrix/api/micDetails")
    Observable<MicDetailsResp> micDetails(@Query("member_id") long memberId, @Query("mic_id") long micId);

    /** Counts a view of a micro-post. */
    @FormUrlEncoded
    @POST("fcmatrix/api/micinfoScan")
    Observable<TResult<Object>> micinfoScan(@Field("mic_id") long micId, @Field("member_id") long memberId);

    /**
     * A micro-post's comments, paged, with the member id sent alongside.
     */
    @GET("fcmatrix/api/getMicComments")
    Observable<MicCommentPage> getMicComments(@Query("member_id") long memberId, @Query("mic_id") long micId, @Query("page") int page);

    /** Likes a micro-post, or takes the like back. */
    @FormUrlEncoded
    @POST("fcmatrix/api/likeMic")
    Observable<LikeResp> likeMic(@Field("mic_id") long micId, @Field("member_id") int memberId);

    /**
     * Adds a comment to a micro-post; pid is sent as given, as a long, next to the text in
     * content.
     */
    @FormUrlEncoded
    @POST("fcmatrix/api/commentMic")
    Observable<TResult<Object>> commentMic(@Field("mic_id") long micId, @Field("member_id") int memberId,
                                           @Field("content") String content, @Field("pid") long pid);

    /**
     * Reports a comment with the reporter's id and name, the comment's id and text, its writer's
     * id and name, and the module and reason strings; a null string field is left out of the form.
     */
    @FormUrlEncoded
    @POST("fcmatrix/api/report")
    Observable<TResult<Object>> report(@Field("member_id") int memberId, @Field("member_name") String memberName,
                                       @Field("comment_id") long commentId, @Field("content") String content,
                                       @Field("comment_member_id") int commentMemberId, @Field("comment_member_name") String commentMemberName,
                                       @Field("module") String module, @Field("reason") String reason);

    /** Micro-posts of a circle (type 1) or topic (type 2), paged. */
    @GET("fcmatrix/api/micInfoList")
    Observable<MicListResp> micInfoList(@Query("member_id") int memberId, @Query("page") int page,
                                        @Query("type") int type, @Query("id") int id);

    /**
     * Questions put to an account, paged, for a member.
     */
    @GET("fcmatrix/api/getQaList")
    Observable<QuestionResp> getQaList(@Query("matrix_id") int matrixId, @Query("member_id") int memberId, @Query("page") int page);

    /**
     * Sends a member's like on a question; the answer's data part is untyped.
     */
    @FormUrlEncoded
    @POST("fcmatrix/api/likeQa")
    Observable<TResult<Object>> likeQa(@Field("qa_id") int qaId, @Field("member_id") int memberId);

    /**
     * One question by its id, answered as ManuscriptQaInfo.
     */
    @GET("fcmatrix/api/getQaInfo")
    Observable<ManuscriptQaInfo> getQaInfo(@Query("qa_id") int qaId);

    /**
     * Answers a question; the Java parameter tags goes out under the field name tag_id, the name
     * the other calls use for tags.
     */
    @FormUrlEncoded
    @POST("fcmatrix/api/replyAnswer")
    Observable<TResult<Object>> replyAnswer(@Field("qa_id") int qaId, @Field("answer") String answer, @Field("tag_id") String tags);

    /**
     * Asks an account a question; is_anonymous is an int flag and img is one string field.
     */
    @FormUrlEncoded
    @POST("fcmatrix/api/addQa")
    Observable<TResult<Object>> addQa(@Field("member_id") int memberId, @Field("matrix_id") int matrixId,
                                      @Field("title") String title, @Field("content") String content,
                                      @Field("img") String img, @Field("is_anonymous") int isAnonymous);

    /** An account's contents of one kind (function id), paged. */
    @GET("fcmatrix/api/getMatrixContents")
    Observable<MatrixContentBean> getMatrixContents(@Query("matrix_id") int matrixId, @Query("type") int type,
                                                    @Query("member_id") int memberId, @Query("page") int page);

    /**
     * An account's lives, paged, answered as LiveDetailResp.
     */
    @GET("fcmatrix/api/getLiveList")
    Observable<LiveDetailResp> getLiveList(@Query("matrix_id") int matrixId, @Query("page") int page);

    /** Short videos of a kind (0 all, 1 circle, 2 topic, 3 account) and id, in an order (1 all, 2 newest, 3 hottest). */
    @GET("fcmatrix/api/getShortVideos")
    Observable<TResult<List<VideoItem>>> getShortVideos(@Query("member_id") int memberId, @Query("cls") int cls, @Query("id") int id,
                                                        @Query("sort") int sort, @Query("page") int page);

    /**
     * An account's gold record, paged, answered as CoinResp.
     */
    @GET("fcmatrix/api/getGoldRecord")
    Observable<CoinResp> getGoldRecord(@Query("matrix_id") int matrixId, @Query("page") int page);

    /**
     * An account's withdrawal records of one kind, paged; kind is a string and is left out of the
     * query when null.
     */
    @GET("fcmatrix/api/getWithdraw")
    Observable<WithDrawResp> getWithdraw(@Query("matrix_id") int matrixId, @Query("kind") String kind, @Query("page") int page);

    /** An area of the area map (its code), with its description and accounts. */
    @GET("fcmatrix/api/getAreaMatrix")
    Observable<CityMatrixResp> getAreaMatrix(@Query("area_code") int areaCode);

    /** Applies for a media account: asset_type 1 a person, 2-5 the kinds of organisation. */
    @FormUrlEncoded
    @POST("fcmatrix/api/applyMatrix")
    Observable<TResult<Object>> applyMatrix(@Field("member_id") int memberId, @Field("asset_type") int assetType,
                                            @Field("matrix_name") String matrixName, @Field("org_name") String orgName,
                                            @Field("real_name") String realName, @Field("mobile") String mobile, @Field("intro") String intro);

    /** The area's accounts grouped by kind. */
    @GET("fcmatrix/api/getAreaMedia")
    Observable<TResult<List<AreaMedia>>> getAreaMedia(@Query("area_code") String areaCode);

    /** Stars an article, or takes the star back; answers with the star's id (0 none). */
    @FormUrlEncoded
    @POST("fcmatrix/api/starInformation")
    Observable<TResult<Integer>> starInformation(@Field("member_id") int memberId, @Field("information_id") int informationId);

    /** Joins a circle or topic by its id, or leaves it. */
    @FormUrlEncoded
    @POST("fcmatrix/api/followGroup")
    Observable<TResult<Integer>> followGroup(@Field("id") int id, @Field("member_id") int memberId);

    /** The member's manuscripts of a review status (0 all), paged. */
    @GET("fcmatrix/api/getManuscripts")
    Observable<TResult<List<ManusItems>>> getManuscripts(@Query("member_id") int memberId, @Query("status") int status, @Query("page") int page);

    /**
     * Deletes one of a member's manuscripts, sending type along with the content id.
     */
    @FormUrlEncoded
    @POST("fcmatrix/api/deleteManus")
    Observable<TResult<Object>> deleteManus(@Field("member_id") int memberId, @Field("content_id") int contentId, @Field("type") int type);

    /** The short-video tab's columns and the member's community account. */
    @GET("fcmatrix/api/getColumnPage")
    Observable<ShortListResp.Page> getColumnPage(@Query("member_id") int memberId);

    /** Whether the account may publish now: an empty message when it may, else why not. */
    @GET("fcmatrix/api/getMatrixStates")
    Observable<TResult<Object>> getMatrixStates(@Query("matrix_id") long matrixId);

    /** Registers the member's community account. */
    @FormUrlEncoded
    @POST("fcmatrix/api/regCommunity")
    Observable<RegCommunityResp> regCommunity(@Field("member_id") int memberId);

    /**
     * Publishes a micro-post with text, images, circle and topic ids, tags and a position string;
     * group_id and topic_id are ints, so they are sent even when the caller has none to give.
     */
    @FormUrlEncoded
    @POST("fcmatrix/api/addMicinfo")
    Observable<TResult<Object>> addMicinfo(@Field("member_id") int memberId, @Field("content") String content,
                                           @Field("img") String img, @Field("group_id") int groupId,
                                           @Field("topic_id") int topicId, @Field("tag_id") String tagId,
                                           @Field("position") String position);

    /**
     * Edits a micro-post by its long id; the parameters are in a different order from addMicinfo,
     * which does not matter on the wire because each value goes under its own field name.
     */
    @FormUrlEncoded
    @POST("fcmatrix/api/updateMicrographic")
    Observable<TResult<Object>> updateMicrographic(@Field("mic_id") long micId, @Field("img") String img,
                                                   @Field("content") String content, @Field("position") String position,
                                                   @Field("topic_id") int topicId, @Field("group_id") int groupId,
                                                   @Field("tag_id") String tagId);

    /**
     * Publishes a short video; unlike addVideo, width and height are strings here, and lng and lat
     * are doubles written out as decimal text.
     */
    @FormUrlEncoded
    @POST("fcmatrix/api/addShortVideo")
    Observable<TResult<Object>> addShortVideo(@Field("member_id") int memberId, @Field("title") String title,
                                              @Field("img") String img, @Field("video_url") String videoUrl,
                                              @Field("intro") String intro, @Field("group_id") int groupId,
                                              @Field("topic_id") int topicId, @Field("position") String position,
                                              @Field("video_width") String width, @Field("video_height") String height,
                                              @Field("lng") double lng, @Field("lat") double lat, @Field("tag_id") String tagId);

    /** A short video's edit: its place, circle and topic besides the video's fields. */
    @FormUrlEncoded
    @POST("fcmatrix/api/updateManusVideo")
    Observable<TResult<Object>> updateManusVideo(@Field("video_id") int videoId, @Field("title") String title,
                                                 @Field("video_url") String videoUrl, @Field("img") String img,
                                                 @Field("intro") String intro, @Field("video_width") String width,
                                                 @Field("video_height") String height, @Field("position") String position,
                                                 @Field("group_id") int groupId, @Field("topic_id") int topicId,
                                                 @Field("tag_id") String tagId);
}
