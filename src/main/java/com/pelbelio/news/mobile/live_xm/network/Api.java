/*
 * Declares the live and video endpoints as a Retrofit interface and hands out one shared client
 * built for the current server address. getInstance rebuilds the client whenever
 * TMServerConfig.BASE_URL differs from the address it was made with. Callers should therefore
 * fetch it each time instead of keeping service across a server switch. Calls return RxJava
 * Observables that do nothing until subscribed, and callers pick the threads themselves, as
 * AudioCommentActivity does with Schedulers.io.
 */
package com.pelbelio.news.mobile.live_xm.network;

import com.pelbelio.news.mobile.base.entity.APIResult;
import com.pelbelio.news.mobile.base.rep.VideoCommentResult;
import com.pelbelio.news.mobile.live_xm.pojo.AlbumHeadResp;
import com.pelbelio.news.mobile.live_xm.pojo.BaseResult;
import com.pelbelio.news.mobile.live_xm.pojo.GetCode;
import com.pelbelio.news.mobile.live_xm.pojo.ImageRequest;
import com.pelbelio.news.mobile.live_xm.pojo.MatrixResp;
import com.pelbelio.news.mobile.live_xm.pojo.SubscribeLive;
import com.pelbelio.news.mobile.live_xm.pojo.VideoCommentsResp;
import com.pelbelio.news.mobile.live_xm.pojo.VideoDetailRes;
import com.pelbelio.news.mobile.live_xm.pojo.VideoDyListRes;
import com.pelbelio.news.mobile.live_xm.pojo.VideoListRes;
import com.pelbelio.news.mobile.live_xm.pojo.VideoPlateResult;
import com.pelnelix.ventures.config.TMServerConfig;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The live and video service on the app's own server.
 */
public class Api {

    /**
     * Guarded by the synchronized getInstance; it is replaced, never updated, when the address
     * changes.
     */
    private static Api instance;

    /**
     * Public and final: callers reach endpoints as Api.getInstance().service and should not hold
     * it across a server change.
     */
    public final Service service;
    /**
     * The address this instance was built for, compared with the current one on every getInstance
     * call.
     */
    private final String baseUrl;

    /**
     * Private, so every instance comes through getInstance and records the address it was made
     * for.
     */
    private Api() {
        baseUrl = TMServerConfig.BASE_URL;
        service = Clients.create(Service.class);
    }

    /** One instance per server address. */
    public static synchronized Api getInstance() {
        // Example: after BASE_URL changes from one address to another, the next call finds baseUrl
        // unequal and builds a fresh Api; until then the same instance is returned.
        if (instance == null || !instance.baseUrl.equals(TMServerConfig.BASE_URL)) {
            instance = new Api();
        }
        return instance;
    }

    public interface Service {
        /**
         * Like the other BaseResult calls, success is read from the reply's code, which
         * AudioCommentActivity treats as successful only when it is 200.
         */
        @POST("api/live/subscribeCode")
        Observable<BaseResult> subscribeCode(@Body GetCode body);

        /**
         * Sends a SubscribeLive body; Api2 has a version that adds a header map.
         */
        @POST("api/live/subscribeLive")
        Observable<BaseResult> subscribeLive(@Body SubscribeLive body);

        /**
         * Sends an ImageRequest as the body; the version in Api2 does the same with a header map.
         */
        @POST("api/live/sendLiveImage")
        Observable<BaseResult> sendLiveImage(@Body ImageRequest body);

        /** Adds one to a video's or live's counter (scan_num, forward_num ...). */
        @FormUrlEncoded
        @POST("api/video/incVideoScan")
        Observable<BaseResult> incVideoScan(@Field("id") int id, @Field("field") String field);

        /** A video's detail for the member (null when not signed in) in an area. */
        @GET("api/video/getVideoDetail")
        Observable<VideoDetailRes> getVideoDetail(@Query("video_id") int videoId, @Query("member_id") Integer memberId,
                                                  @Query("area_code") String areaCode, @Query("matrix_id") int matrixId);

        /** A page of an album's (theme's) videos; total is their number. */
        @GET("api/video/listsFront")
        Observable<VideoListRes> listsFront(@Query("theme_id") int themeId, @Query("page_size") int pageSize, @Query("index") int page);

        /** An album's (theme's) head: name, maker, description, cover. */
        @GET("api/video/themeInfoFront")
        Observable<AlbumHeadResp> themeInfoFront(@Query("theme_id") int themeId);

        /** A page of a plate's videos, as its list shows them; total is their number. */
        @GET("api/video/plateVideoList")
        Observable<VideoListRes> plateVideoList(@Query("plate_id") int plateId, @Query("index") int page, @Query("page_size") int pageSize,
                                                @Query("member_id") int memberId);

        /** The videos (and adverts) a plate's carousel turns through. */
        @GET("api/video/plateBanner")
        Observable<VideoPlateResult> plateBanner(@Query("plate_id") int plateId, @Query("member_id") int memberId);

        /** A page of a plate's short videos. */
        @GET("api/video/getVideoDyMoreList")
        Observable<VideoDyListRes> getVideoDyMoreList(@Query("plate_id") int plateId, @Query("index") int index, @Query("page_size") int pageSize,
                                                      @Query("member_id") Integer memberId, @Query("type") Integer type,
                                                      @Query("sort") String sort, @Query("page_type") Integer pageType);

        /** A page of a video's comments (index, page_size, video_id, status, login_member_id). */
        @FormUrlEncoded
        @POST("api/video/getFirstVideoComment")
        Observable<APIResult<VideoCommentResult>> getFirstVideoComment(@FieldMap Map<String, Object> params);

        /** The replies of a comment (comment_id and as above). */
        @FormUrlEncoded
        @POST("api/video/getSecondVideoComment")
        Observable<APIResult<VideoCommentResult>> getSecondVideoComment(@FieldMap Map<String, Object> params);

        /** The replies of a comment on a media account's video. */
        @GET("api/video/getVideoComments")
        Observable<VideoCommentsResp> getVideoComments(@Query("video_id") int videoId, @Query("pid") int pid, @Query("member_id") int memberId,
                                                       @Query("index") int index, @Query("page_size") int pageSize);

        /** A comment on a video, or a reply to comment_id. */
        @FormUrlEncoded
        @POST("api/video/addVideoComment")
        Observable<BaseResult> addVideoComment(@Field("video_id") int videoId, @Field("member_id") int memberId,
                                               @Field("comment_id") String commentId, @Field("content") String content);

        /**
         * Deletes one comment by its id, sent as a form field.
         */
        @FormUrlEncoded
        @POST("api/video/deleteComment")
        Observable<BaseResult> deleteComment(@Field("comment_id") int commentId);

        /** Reports (or hides) a comment for a reason. */
        @FormUrlEncoded
        @POST("api/video/report")
        Observable<BaseResult> report(@Field("member_id") int memberId, @Field("member_name") String memberName,
                                      @Field("comment_id") int commentId, @Field("comment_content") String content,
                                      @Field("comment_member_id") int commentMemberId, @Field("comment_member_name") String commentMemberName,
                                      @Field("module") String module, @Field("reason") String reason);

        /** Likes (praise 1) or unlikes a comment. */
        @FormUrlEncoded
        @POST("api/video/commentPrasise")
        Observable<BaseResult> commentPrasise(@Field("comment_id") int commentId, @Field("member_id") int memberId, @Field("praise") int praise);

        /** Likes (praise 1) or unlikes a video. */
        @FormUrlEncoded
        @POST("api/video/videoPraise")
        Observable<BaseResult> videoPraise(@Field("video_id") int videoId, @Field("member_id") int memberId, @Field("praise") int praise);

        /** Stars (star 1) or unstars a video. */
        @FormUrlEncoded
        @POST("api/video/starVideo")
        Observable<BaseResult> starVideo(@Field("video_id") int videoId, @Field("member_id") int memberId, @Field("star") int star);

        /**
         * Follows a media account for the member; the reply is a MatrixResp, like getMatrixId's.
         */
        @FormUrlEncoded
        @POST("api/video/followMatrix")
        Observable<MatrixResp> followMatrix(@Field("matrix_id") int matrixId, @Field("member_id") int memberId);

        /**
         * Undoes followMatrix with the same two fields.
         */
        @FormUrlEncoded
        @POST("api/video/cancelFollowMatrix")
        Observable<MatrixResp> cancelFollowMatrix(@Field("matrix_id") int matrixId, @Field("member_id") int memberId);

        /** The member's own media account (matrix_id 0 when none). */
        @GET("api/video/getMatrixId")
        Observable<MatrixResp> getMatrixId(@Query("member_id") int memberId);
    }
}
