/*
 * Declares the Retrofit endpoints for stock-in barcode scanning and submission, and for the
 * guarantee-card store-distance and GPS checks. Each method returns a Call that the caller
 * enqueues, and each result is wrapped in DataResponse.
 */
package com.zalmenex.www.dealerportal.adinnet.api;

import com.zalmenex.www.dealerportal.Model.Zhibaoka.AlertType;
import com.zalmenex.www.dealerportal.adinnet.bean.DataResponse;
import com.zalmenex.www.dealerportal.adinnet.bean.ScanCodeBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Paths without a leading slash resolve against the base URL's path. The two that start with a
 * slash resolve from the host root and replace any path in the base URL.
 */
public interface ApiService {

    //载条码
    @POST("k2inv/api/K2StockIn/StockInScanTire")
    Call<DataResponse<ScanCodeBean>> stockInScanTire(@Query("barCode") String barCode,
                                                     @Query("systemEntryId") int systemEntryId,
                                                     @Query("operationType") int operationTpye,
                                                     @Query("longitude") double longitude,
                                                     @Query("latitude") double latitude);

    /**
     * Sends the map, serialized, as the JSON request body.
     */
    @POST("k2inv/api/K2StockIn/SubmitStockInTires")
    Call<DataResponse<Map<String, String>>> submit(@Body Map<String, Object> map);

    /**
     * Takes latitude before longitude, the reverse of stockInScanTire, so callers must pass the
     * arguments in this order.
     */
    @GET("/API/GuaranteeCard/VerifyCustomerDistanceStoreScope")
    Call<DataResponse<AlertType>> getDistanceStoreScope(@Query("partnerCode") String partnerCode,
                                                        @Query("marketing") String marketing,
                                                        @Query("latitude") double latitude,
                                                        @Query("longitude") double longitude,
                                                        @Query("apiversion") String version);

    @GET("/API/GuaranteeCard/GetCustomerVerifyGps")
    Call<DataResponse<Boolean>> getCustomerVerifyGps(@Query("partnerCode") String partnerCode,
                                                     @Query("marketing") String marketing);
}
