package com.pelnelix.ventures.tm_qing_news.network;

import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.HotComment;
import com.pelnelix.ventures.tm_qing_news.pojo.HotCommentPage;
import com.pelnelix.ventures.tm_qing_news.pojo.InformationResp;
import com.pelnelix.ventures.tm_qing_news.pojo.NewsTag;
import com.pelnelix.ventures.tm_qing_news.pojo.PCategory;
import com.pelnelix.ventures.tm_qing_news.pojo.TResult;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 新闻模块的接口，指向当前的服务器地址
 */
public class Api {

    private static Api sInstance;

    public final Service service;
    private final String baseUrl;

    private Api(String baseUrl) {
        this.baseUrl = baseUrl;
        service = new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(Service.class);
    }

    public static synchronized Api getInstance() {
        if (sInstance == null || !sInstance.baseUrl.equals(TMServerConfig.BASE_URL)) {
            sInstance = new Api(TMServerConfig.BASE_URL);
        }
        return sInstance;
    }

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

        @GET("fcinformation/Tag/getNewsTagList")
        Observable<TResult<List<NewsTag>>> getNewsTagList();

        /** 某天的热门评论（yyyy-MM-dd），分页 */
        @GET("fcinformation/HotComment/queryHotComment")
        Observable<TResult<HotCommentPage>> queryHotComment(@Query("date") String date, @Query("page") int page, @Query("size") int size);

        @FormUrlEncoded
        @POST("fcinformation/HotComment/addHotComment")
        Observable<TResult<HotComment>> addHotComment(@Field("information_id") long informationId, @Field("member_id") int memberId,
                                                      @Field("comment_id") int commentId, @Field("content") String content);

        @FormUrlEncoded
        @POST("fcinformation/HotComment/addHotLike")
        Observable<TResult<HotComment>> addHotLike(@Field("member_id") int memberId, @Field("comment_id") int commentId);

        @FormUrlEncoded
        @POST("fcinformation/HotComment/deleteHotLike")
        Observable<TResult<HotComment>> deleteHotLike(@Field("member_id") int memberId, @Field("comment_id") int commentId);
    }
}
