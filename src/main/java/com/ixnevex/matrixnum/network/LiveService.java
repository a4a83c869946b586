package com.ixnevex.matrixnum.network;

import com.ixnevex.matrixnum.bean.LiveCreateResp;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/** The live service's requests used by the module. */
public interface LiveService {

    /** Creates an account's live (title and cover) on the site; answers with its id and push address. */
    @Multipart
    @POST("fcmatrix/live/createQiniuLiveV2")
    Observable<LiveCreateResp> createQiniuLiveV2(@Query("site") String site, @Part("title") RequestBody title,
                                                 @Query("matrix_id") int matrixId, @Part MultipartBody.Part cover);
}
