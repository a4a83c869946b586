/*
 * Retrofit turns each method into a GET that returns the raw body, which callers read as {code,
 * msg, data} through UCResponse.
 */
package com.pelnelix.ventures.usercenter.discount_coupon.home;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The discount goods' requests: the categories, and a category's goods by page (category 0: the
 * hot goods).
 */
public interface DiscountApi {

    @GET("/api/Discount/getCategories")
    Observable<ResponseBody> getCategories();

    /**
     * Pages count from 1, as DiscountNormalFragment asks for them.
     */
    @GET("/api/Discount/getGoodsList")
    Observable<ResponseBody> getGoodsList(@Query("category_id") int categoryId, @Query("page") int page);
}
