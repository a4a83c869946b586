/*
 * Wraps the news module's Retrofit service, built by TMApiManager.gsonService, and keeps one
 * shared instance. On every call, getInstance compares the stored base URL with
 * TMServerConfig.BASE_URL and rebuilds the service when it has changed, so requests go to the
 * current server. Every endpoint returns an RxJava Observable, so the request runs only when
 * something subscribes. Endpoint pairs named with and without Theme differ only in the path
 * prefix: fcinformation or themeinformation.
 */
package com.pelnelix.ventures.tm_qing_news.network;

import com.pelnelix.ventures.api.TMApiManager;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.AreaResp;
import com.pelnelix.ventures.tm_qing_news.pojo.CommentListResp;
import com.pelnelix.ventures.tm_qing_news.pojo.MatrixIdResp;
import com.pelnelix.ventures.tm_qing_news.pojo.MatrixListInfo;
import com.pelnelix.ventures.tm_qing_news.pojo.Menu;
import com.pelnelix.ventures.tm_qing_news.pojo.TMWeather;
import com.pelnelix.ventures.tm_qing_news.pojo.HotComment;
import com.pelnelix.ventures.tm_qing_news.pojo.HotCommentPage;
import com.pelnelix.ventures.tm_qing_news.pojo.InformationResp;
import com.pelnelix.ventures.tm_qing_news.pojo.NewsTag;
import com.pelnelix.ventures.tm_qing_news.pojo.PCategory;
import com.pelnelix.ventures.tm_qing_news.pojo.TResult;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 新闻模块的接口，指向当前的服务器地址
 */
public class Api {

    /**
     * Replaced, not changed in place, when the server changes; anyone holding the old instance
     * keeps its old service.
     */
    private static Api sInstance;

    /**
     * Getting this through getInstance() on each use picks up a changed base URL; a reference kept
     * from earlier does not.
     */
    public final Service service;
    private final String baseUrl;

    private Api(String baseUrl) {
        this.baseUrl = baseUrl;
        service = TMApiManager.gsonService(baseUrl, Service.class);
    }

    public static synchronized Api getInstance() {
        // Compares URLs as strings: a change rebuilds the service and an unchanged URL reuses it,
        // so switching servers back and forth rebuilds on every switch.
        if (sInstance == null || !sInstance.baseUrl.equals(TMServerConfig.BASE_URL)) {
            sInstance = new Api(TMServerConfig.BASE_URL);
        }
        return sInstance;
    }

    /**
     * Retrofit endpoint declarations; the query and form field names are sent to the server
     * exactly as written.
     */
    public interface Service {

        /** 板块下的频道 */
        @GET("fcinformation/Category/getCategoryByPlateId")
        Observable<PCategory> getCategoryByPlateId(@Query("member_id") int memberId, @Query("plate_id") int plateId);

        /** 频道的资讯，分页；第一页带回板块 */
        @GET("fcinformation/Information/getInformationList")
        Observable<TResult<InformationResp>> getInformationList(@Query("plate_id") int plateId, @Query("page") int page);

        /** 标签的资讯，分页 */
        @GET("fcinformation/Information/getTagInformationList")
        Observable<TResult<InformationResp>> getTagInformationList(@Query("tag_id") int tagId, @Query("page") int page);

        /** 某区县（区划代码）的资讯，分页 */
        @GET("fcinformation/Information/getInformations")
        Observable<TResult<InformationResp>> getInformations(@Query("city_code") String cityCode, @Query("page") int page);

        /** 下级行政区，0 为省 */
        @GET("fcinformation/Area/getAreaCode")
        Observable<TResult<List<AreaResp>>> getAreaCode(@Query("parent_id") int parentId);

        /** 名称含关键字的区县 */
        @GET("fcinformation/Area/searchAreaCode")
        Observable<TResult<List<AreaResp>>> searchAreaCode(@Query("key") String key);

        /** 标题含关键字的资讯，分页 */
        @GET("fcinformation/Information/searchInformation")
        Observable<TResult<InformationResp>> searchInformation(@Query("key") String key, @Query("page") int page);

        /** 关注（follow 0）或取消关注（follow 1）媒体号（媒体号模块的接口）；应答带回该媒体号 */
        @FormUrlEncoded
        @POST("fcmatrix/api/followMatrix")
        Observable<TResult<MatrixListInfo>> followMatrix(@Field("matrix_id") int matrixId, @Field("member_id") int memberId,
                                                         @Field("follow") int follow);

        /** 用户的发布菜单（媒体号） */
        @GET("fcinformation/Matrix/getPublishMenu")
        Observable<Menu> getPublishMenu(@Query("member_id") int memberId);

        /** 某地当前的天气 */
        @GET
        Observable<TMWeather> getWeather(@Url String url, @Query("location") String location);

        /**
         * Lists all news tags and takes no parameters.
         */
        @GET("fcinformation/Tag/getNewsTagList")
        Observable<TResult<List<NewsTag>>> getNewsTagList();

        /** 记一条足迹（浏览记录）：type 1 资讯，2 图集 */
        @FormUrlEncoded
        @POST("fcinformation/Footprint/addFootprint")
        Observable<TResult<Object>> addFootprint(@Field("information_id") int informationId, @Field("member_id") int memberId,
                                                 @Field("title") String title, @Field("h5url") String h5url, @Field("thumbnail") String thumbnail,
                                                 @Field("keyword") String keyword, @Field("is_app") int isApp, @Field("star") String star,
                                                 @Field("footprint_type") int type);

        /** 资讯的评论（commentId 为 0）或某条评论的回复，分页 */
        @GET("fcinformation/Comment/getCommentList")
        Observable<CommentListResp> getCommentList(@Query("information_id") int informationId, @Query("member_id") int memberId,
                                                  @Query("page") int page, @Query("size") int size);

        /**
         * Replies under one comment, paged, with a sort value passed through to the server.
         */
        @GET("fcinformation/Comment/getSubCommentList")
        Observable<CommentListResp> getSubCommentList(@Query("comment_id") int commentId, @Query("member_id") int memberId,
                                                     @Query("page") int page, @Query("size") int size, @Query("sort") int sort);

        /**
         * The same reply query as getSubCommentList, against the themeinformation path.
         */
        @GET("themeinformation/Comment/getSubCommentList")
        Observable<CommentListResp> getThemeSubCommentList(@Query("comment_id") int commentId, @Query("member_id") int memberId,
                                                          @Query("page") int page, @Query("size") int size, @Query("sort") int sort);

        /**
         * Posts a comment on an information item. Retrofit leaves a null parentId out of the form,
         * while a value sends the parent comment of a reply.
         */
        @FormUrlEncoded
        @POST("fcinformation/Comment/sendComment")
        Observable<TResult<Object>> sendComment(@Field("information_id") int informationId, @Field("member_id") int memberId,
                                                @Field("content") String content, @Field("parent_id") Integer parentId);

        /**
         * The same as sendComment, against the themeinformation path.
         */
        @FormUrlEncoded
        @POST("themeinformation/Comment/sendComment")
        Observable<TResult<Object>> sendThemeComment(@Field("information_id") int informationId, @Field("member_id") int memberId,
                                                     @Field("content") String content, @Field("parent_id") Integer parentId);

        /**
         * Likes a comment for the given member; deleteLike is the reverse call.
         */
        @FormUrlEncoded
        @POST("fcinformation/Comment/addLike")
        Observable<TResult<Object>> addLike(@Field("comment_id") int commentId, @Field("member_id") int memberId);

        /**
         * addLike against the themeinformation path.
         */
        @FormUrlEncoded
        @POST("themeinformation/Comment/addLike")
        Observable<TResult<Object>> addThemeLike(@Field("comment_id") int commentId, @Field("member_id") int memberId);

        /**
         * Removes the member's like from a comment.
         */
        @FormUrlEncoded
        @POST("fcinformation/Comment/deleteLike")
        Observable<TResult<Object>> deleteLike(@Field("comment_id") int commentId, @Field("member_id") int memberId);

        /**
         * deleteLike against the themeinformation path.
         */
        @FormUrlEncoded
        @POST("themeinformation/Comment/deleteLike")
        Observable<TResult<Object>> deleteThemeLike(@Field("comment_id") int commentId, @Field("member_id") int memberId);

        /**
         * Deletes a comment by its id alone; no member id is sent.
         */
        @FormUrlEncoded
        @POST("fcinformation/Comment/deleteComment")
        Observable<TResult<Object>> deleteComment(@Field("comment_id") int commentId);

        /** 举报（或屏蔽）一条评论，reason 为所选理由 */
        @FormUrlEncoded
        @POST("fcinformation/Comment/report")
        Observable<TResult<Object>> report(@Field("member_id") int memberId, @Field("member_name") String memberName,
                                           @Field("comment_id") int commentId, @Field("content") String content,
                                           @Field("reported_member_id") int reportedMemberId, @Field("reported_nickname") String reportedNickname,
                                           @Field("module") String module, @Field("reason") String reason);

        /** 用户的媒体号 */
        @GET("fcinformation/Matrix/getMatrixId")
        Observable<MatrixIdResp> getMatrixId(@Query("member_id") int memberId);

        /** 某天的热门评论（yyyy-MM-dd），分页 */
        @GET("fcinformation/HotComment/queryHotComment")
        Observable<TResult<HotCommentPage>> queryHotComment(@Query("date") String date, @Query("page") int page, @Query("size") int size);

        /**
         * Adds a comment to the hot comment list. Unlike most calls here, it takes the information
         * id as a long, and the answer carries a HotComment.
         */
        @FormUrlEncoded
        @POST("fcinformation/HotComment/addHotComment")
        Observable<TResult<HotComment>> addHotComment(@Field("information_id") long informationId, @Field("member_id") int memberId,
                                                      @Field("comment_id") int commentId, @Field("content") String content);

        /**
         * Likes a hot comment; the answer carries a HotComment.
         */
        @FormUrlEncoded
        @POST("fcinformation/HotComment/addHotLike")
        Observable<TResult<HotComment>> addHotLike(@Field("member_id") int memberId, @Field("comment_id") int commentId);

        /**
         * Removes a like from a hot comment; it also answers with a HotComment.
         */
        @FormUrlEncoded
        @POST("fcinformation/HotComment/deleteHotLike")
        Observable<TResult<HotComment>> deleteHotLike(@Field("member_id") int memberId, @Field("comment_id") int commentId);
    }
}
