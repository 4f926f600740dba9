/*
 * Declares the Retrofit service for a SOAP server. Every operation except the offline check posts
 * an Envelope body to the same root path. Which operation runs is therefore decided by the
 * envelope's content, and the declared response type only tells Retrofit what to parse the reply
 * into. Each method returns an unexecuted Call that the caller must execute or enqueue, and a Call
 * can be used only once.
 */
package com.ixmelia.network;

import com.ixmelia.network.response.AddDataResponse;
import com.ixmelia.network.response.BrowseDataResponse;
import com.ixmelia.network.response.BrowseDesignResponse;
import com.ixmelia.network.response.DeleteDataResponse;
import com.ixmelia.network.response.DesignListResponse;
import com.ixmelia.network.response.DesignResponse;
import com.ixmelia.network.response.GetDataResponse;
import com.ixmelia.network.response.GetFileListResponse;
import com.ixmelia.network.response.GetFileResponse;
import com.ixmelia.network.response.GetKeyByBarcodeResponse;
import com.ixmelia.network.response.LoginResponse;
import com.ixmelia.network.response.MonitorDataResponse;
import com.ixmelia.network.response.MonitorDesignResponse;
import com.ixmelia.network.response.PutFileResponse;
import com.ixmelia.network.response.SetDataResponse;
import com.ixmelia.network.response.TestServiceResponse;
import com.ixmelia.network.response.TranslationResponse;
import com.ixmelia.network.response.UserSettingsResponse;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;

public interface SoapApi {

    /**
     * Kept as a string, so any comparison against a server's version depends on how callers parse
     * or compare it.
     */
    String MIN_SERVER_VERSION = "1.002";

    /**
     * Plain GET of the root with the body discarded as Void, so only completion and response
     * status reach the caller.
     */
    @GET("/")
    Call<Void> requestCheckOffline();

    /**
     * All the POST methods below share the root path. Pairing a method with an envelope built for
     * another operation would still send, but the reply would be parsed as the wrong response
     * type.
     */
    @POST("/")
    Call<AddDataResponse> requestAddData(@Body Envelope envelope);

    @POST("/")
    Call<BrowseDataResponse> requestBrowseData(@Body Envelope envelope);

    @POST("/")
    Call<BrowseDesignResponse> requestBrowseDesign(@Body Envelope envelope);

    @POST("/")
    Call<DeleteDataResponse> requestDeleteData(@Body Envelope envelope);

    @POST("/")
    Call<DesignListResponse> requestDesignList(@Body Envelope envelope);

    @POST("/")
    Call<DesignResponse> requestDesign(@Body Envelope envelope);

    @POST("/")
    Call<GetDataResponse> requestGetData(@Body Envelope envelope);

    @POST("/")
    Call<GetFileListResponse> requestFileList(@Body Envelope envelope);

    @POST("/")
    Call<GetFileResponse> requestFile(@Body Envelope envelope);

    @POST("/")
    Call<GetKeyByBarcodeResponse> requestKeyByBarcode(@Body Envelope envelope);

    @POST("/")
    Call<LoginResponse> requestLogin(@Body Envelope envelope);

    @POST("/")
    Call<MonitorDataResponse> requestMonitorData(@Body Envelope envelope);

    @POST("/")
    Call<MonitorDesignResponse> requestMonitorDesign(@Body Envelope envelope);

    @POST("/")
    Call<PutFileResponse> putFile(@Body Envelope envelope);

    @POST("/")
    Call<SetDataResponse> requestSetData(@Body Envelope envelope);

    @POST("/")
    Call<TestServiceResponse> requestTestService(@Body Envelope envelope);

    @POST("/")
    Call<TranslationResponse> requestTranslation(@Body Envelope envelope);

    @POST("/")
    Call<UserSettingsResponse> requestUserSettings(@Body Envelope envelope);
}
