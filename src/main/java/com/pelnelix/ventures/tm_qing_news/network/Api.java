package com.pelnelix.ventures.tm_qing_news.network;

import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.AreaResp;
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

        /** 某区县（区划代码）的资讯，分页 */
        @GET("fcinformation/Information/getInformations")
        Observable<TResult<InformationResp>> getInformations(@Query("city_code") String cityCode, @Query("page") int page);

        /** 下级行政区，0 为省 */
        @GET("fcinformation/Area/getAreaCode")
        Observable<TResult<List<AreaResp>>> getAreaCode(@Query("parent_id") int parentId);

        /** 名称含关键字的区县 */
        @GET("fcinformation/Area/searchAreaCode")
        Observable<TResult<List<AreaResp>>> searchAreaCode(@Query("key") String key);

        @GET("fcinformation/Tag/getNewsTagList")
        Observable<TResult<List<NewsTag>>> getNewsTagList();

        /** 记一条足迹（浏览记录）：type 1 资讯，2 图集 */
        @FormUrlEncoded
        @POST("fcinformation/Footprint/addFootprint")
        Observable<TResult<Object>> addFootprint(@Field("information_id") int informationId, @Field("member_id") int memberId,
                                                 @Field("title") String title, @Field("h5url") String h5url, @Field("thumbnail") String thumbnail,
                                                 @Field("keyword") String keyword, @Field("is_app") int isApp, @Field("star") String star,
                                                 @Field("footprint_type") int type);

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
