/*
 * Posts a car's violation query to the server. Each getInstance call builds a fresh manager from
 * TMApiManager.forBaseUrl and a TMVIAPIService proxy created from it, and getViolation wraps the
 * JSON string as a request body and hands the call to that manager.
 */
package com.pelnelix.ventures.violation.inquiry.model;

import android.content.Context;

import com.pelnelix.ventures.api.RxSubscriber;
import com.pelnelix.ventures.api.TMApiManager;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.api.utils.Utils;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The violation inquiry's requests against the news server.
 */
public class TMVIModelManager {

    /**
     * Retrofit builds the implementation of this interface from its annotations in the
     * constructor.
     */
    interface TMVIAPIService {
        @POST("/api/Violation/getViolation")
        Observable<ResponseBody> getViolation(@Body RequestBody body);
    }

    private final TMApiManager tmApiManager;
    private final TMVIAPIService apiService;

    private TMVIModelManager(Context context) {
        tmApiManager = TMApiManager.forBaseUrl(context);
        apiService = tmApiManager.create(TMVIAPIService.class);
    }

    /** A model for the BASE_URL of the moment. */
    public static TMVIModelManager getInstance(Context context) {
        // No instance is cached, so each caller gets a manager built at the time of the call.
        return new TMVIModelManager(context);
    }

    /** The violations of the car the JSON names (plateNumber, vin, engineNo, carType, city). */
    public void getViolation(String json, RxStringCallback callback) {
        // The path string given to RxSubscriber is the same as the @POST path above, so a change
        // to one should be made to the other.
        tmApiManager.call(apiService.getViolation(Utils.createJson(json)), new RxSubscriber("/api/Violation/getViolation", callback));
    }
}
