/*
 * Turns each SOAP service operation into a Java method on top of a SoapClient and the Retrofit
 * SoapApi it hands out. Every operation builds a request object, fills it from the caller's user,
 * program rows and data requests when they are non-null, wraps it in an Envelope and takes a
 * SoapApi from soapClient. File fetch and upload ask for that SoapApi with true; every other
 * operation asks with false. Depending on the overload, the resulting Call is enqueued with a
 * callback, executed on the calling thread, or returned unexecuted. testService and the
 * asynchronous offline check swap a failure for a fixed certificate message when soapClient
 * reports an HTTPS failure, and the asynchronous check is run through the nested AsyncTask.
 */
package com.ixmelia.network;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixmelia.model.ApiData;
import com.ixmelia.model.ApiProgramRow;
import com.ixmelia.model.ApiUser;
import com.ixmelia.model.Language;
import com.ixmelia.network.request.AddDataRequest;
import com.ixmelia.network.request.ApiDataRequest;
import com.ixmelia.network.request.BrowseDataRequest;
import com.ixmelia.network.request.BrowseDesignRequest;
import com.ixmelia.network.request.DeleteDataRequest;
import com.ixmelia.network.request.DesignListRequest;
import com.ixmelia.network.request.DesignRequest;
import com.ixmelia.network.request.GetDataRequest;
import com.ixmelia.network.request.GetFileListRequest;
import com.ixmelia.network.request.GetFileRequest;
import com.ixmelia.network.request.GetKeyByBarcodeRequest;
import com.ixmelia.network.request.LoginRequest;
import com.ixmelia.network.request.MonitorDataRequest;
import com.ixmelia.network.request.MonitorDesignRequest;
import com.ixmelia.network.request.PutFileRequest;
import com.ixmelia.network.request.SetDataRequest;
import com.ixmelia.network.request.TestServiceRequest;
import com.ixmelia.network.request.TranslationRequest;
import com.ixmelia.network.request.UserSettingsRequest;
import com.ixmelia.network.request.model.ApiBarcodeRequest;
import com.ixmelia.network.request.model.PutApiFile;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Keeps no state except the injected soapClient and calls getSoapApi anew in every operation, so
 * no request, envelope or Call object is shared between two operations.
 */
public class SoapApiWrapper {
    /**
     * Used as the log tag when the synchronous offline check swallows an IOException.
     */
    public static final String TAG = SoapApiWrapper.class.getSimpleName();
    /**
     * Also read by the nested AsyncOfflineCheck through the enclosing instance; its
     * failsDueToHttps answer decides whether a failure is replaced by the certificate message.
     */
    private SoapClient soapClient;

    /**
     * The client is stored without a check; a null client only shows up as a NullPointerException
     * at the first operation, when getSoapApi is called on it.
     */
    public SoapApiWrapper(SoapClient soapClient){
        this.soapClient = soapClient;
    }

    /**
     * Sends an empty TestServiceRequest asynchronously. Any HTTP reply, error codes included, is
     * passed unchanged to the caller's onResponse, so the caller must check isSuccess; only
     * transport failures go through onFailure.
     */
    public void testService(final Callback<TestServiceResponse> callback){
        Envelope requestEnvelope = new Envelope();
        requestEnvelope.setRequest(new TestServiceRequest());
        SoapApi soapApi = soapClient.getSoapApi(false);
        Call<TestServiceResponse> call = soapApi.requestTestService(requestEnvelope);
        call.enqueue(new Callback<TestServiceResponse>() {
            @Override
            public void onResponse(Response<TestServiceResponse> response, Retrofit retrofit) {
                callback.onResponse(response, retrofit);
            }

            @Override
            public void onFailure(Throwable t) {
                // failsDueToHttps is asked only after the request failed; when it is true the
                // caller gets the fixed certificate message and the original throwable t is
                // dropped, so its cause is no longer visible.
                if(soapClient.failsDueToHttps()){
                    callback.onFailure(new Throwable("HTTPS certificate is not trusted"));
                } else {
                    callback.onFailure(t);
                }
            }
        });
    }

    /**
     * Returns at once; the check runs through a new AsyncOfflineCheck and the outcome comes back
     * through callback, with the same HTTPS remapping as testService. Each call creates a new
     * task, since an AsyncTask instance may be executed only once.
     */
    public void checkOffline(final Callback<Void> callback){
         new AsyncOfflineCheck(callback).execute();
    }

    /**
     * Passes straight through to soapClient; this wrapper keeps no copy of those parameters, so
     * nothing here has to be reset afterwards.
     */
    public void invalidateSoapClientParameters(){
        soapClient.invalidateParameters();
    }

    /**
     * Blocks the calling thread for the whole request.
     */
    public boolean checkOffline(){
        // Synchronous check; treated as offline unless the request succeeds
        SoapApi soapApi = soapClient.getSoapApi(false);
        Call<Void> call = soapApi.requestCheckOffline();
        boolean isOffline = true;
        try {
            Response<Void> result = call.execute();
            // Example: a 500 reply gives isSuccess false, so true is returned; a 2xx reply gives
            // false.
            isOffline = !result.isSuccess();
        } catch(IOException ex){
            // The IOException is logged and swallowed, leaving the default true in place; only
            // IOException is caught, so any other exception from execute reaches the caller.
            Log.e(TAG, "Error", ex);
       }
        return isOffline;
    }

    /**
     * The caller's callback is enqueued as it is, so unlike testService a certificate failure
     * arrives here as the original throwable.
     */
    public void login(ApiUser apiUser, Callback<LoginResponse> callback){
        LoginRequest loginRequest = new LoginRequest(apiUser);
        Envelope requestEnvelope = new Envelope();
        requestEnvelope.setRequest(loginRequest);
        SoapApi soapApi = soapClient.getSoapApi(false);
        Call<LoginResponse> call = soapApi.requestLogin(requestEnvelope);
        call.enqueue(callback);
    }

    /**
     * Returns the Call without running it, so the caller picks execute or enqueue. A Retrofit Call
     * runs only once; a retry needs clone or a fresh call from this method. The other create
     * methods below follow the same rule.
     */
    public Call<DesignListResponse> createDesignListCall(ApiUser apiUser){
        DesignListRequest designListRequest = new DesignListRequest(apiUser);
        Envelope requestEnvelope = new Envelope();
        requestEnvelope.setRequest(designListRequest);
        SoapApi soapApi = soapClient.getSoapApi(false);
        return soapApi.requestDesignList(requestEnvelope);
    }

    /**
     * Same pattern as the design list: the user's request is wrapped and the unexecuted Call is
     * returned.
     */
    public Call<UserSettingsResponse> createUserSettingsCall(ApiUser apiUser){
        UserSettingsRequest userSettingsRequest = new UserSettingsRequest(apiUser);
        Envelope requestEnvelope = new Envelope();
        requestEnvelope.setRequest(userSettingsRequest);
        SoapApi soapApi = soapClient.getSoapApi(false);
        return soapApi.requestUserSettings(requestEnvelope);
    }

    /**
     * The only builder here whose request is made from a Language instead of an ApiUser.
     */
    public Call<TranslationResponse> createTranslationCall(Language language){
        TranslationRequest translationRequest = new TranslationRequest(language);
        Envelope requestEnvelope = new Envelope();
        requestEnvelope.setRequest(translationRequest);
        SoapApi soapApi = soapClient.getSoapApi(false);
        return soapApi.requestTranslation(requestEnvelope);
    }

    /**
     * Returns the unexecuted monitor design Call; like the other create methods, the caller runs
     * it.
     */
    public Call<MonitorDesignResponse> createMonitorDesignCall(ApiUser apiUser){
        MonitorDesignRequest monitorDesignRequest = new MonitorDesignRequest(apiUser);
        Envelope requestEnvelope = new Envelope();
        requestEnvelope.setRequest(monitorDesignRequest);
        SoapApi soapApi = soapClient.getSoapApi(false);
        return soapApi.requestMonitorDesign(requestEnvelope);
    }

    /**
     * A null row leaves the DesignRequest carrying only the user; a non-null row is appended
     * through addRequestParams.
     */
    public void getDesign(ApiUser apiUser, ApiProgramRow row, final Callback<DesignResponse> callback){
        DesignRequest designRequest = new DesignRequest(apiUser);
        if(row != null) {
            designRequest.addRequestParams(row);
        }
        Envelope requestEnvelope = new Envelope();
        requestEnvelope.setRequest(designRequest);
        SoapApi soapApi = soapClient.getSoapApi(false);
        Call<DesignResponse> call = soapApi.requestDesign(requestEnvelope);
        call.enqueue(callback);
    }

    /**
     * The list overload hands the whole list to setRequestParams, so several rows travel in one
     * request; a null list leaves the bare request.
     */
    public void getDesign(ApiUser apiUser, List<? extends ApiProgramRow> rows, final Callback<DesignResponse> callback){
        DesignRequest designRequest = new DesignRequest(apiUser);
        if(rows != null) {
            designRequest.setRequestParams(rows);
        }
        Envelope requestEnvelope = new Envelope();
        requestEnvelope.setRequest(designRequest);
        SoapApi soapApi = soapClient.getSoapApi(false);
        Call<DesignResponse> call = soapApi.requestDesign(requestEnvelope);
        call.enqueue(callback);
    }

    /**
     * Synchronous form of the single-row overload; an IOException from execute reaches the caller
     * rather than being caught as in checkOffline.
     */
    public Response<DesignResponse> getDesign(ApiUser apiUser, ApiProgramRow row) throws IOException {
        DesignRequest designRequest = new DesignRequest(apiUser);
        if(row != null) {
            designRequest.addRequestParams(row);
        }
        Envelope requestEnvelope = new Envelope();
        requestEnvelope.setRequest(designRequest);
        SoapApi soapApi = soapClient.getSoapApi(false);
        Call<DesignResponse> call = soapApi.requestDesign(requestEnvelope);
        return call.execute();
    }

    /**
     * Only a synchronous form exists for browse design; a null row sends just the user.
     */
    public Response<BrowseDesignResponse> getBrowseDesign(ApiUser apiUser, ApiProgramRow row) throws IOException {
        BrowseDesignRequest browseDesignRequest = new BrowseDesignRequest(apiUser);
        if(row != null) {
            browseDesignRequest.addRequestParams(row);
        }
        Envelope requestEnvelope = new Envelope();
        requestEnvelope.setRequest(browseDesignRequest);
        SoapApi soapApi = soapClient.getSoapApi(false);
        Call<BrowseDesignResponse> call = soapApi.requestBrowseDesign(requestEnvelope);
        return call.execute();
    }

    public void getBrowseData(ApiUser apiUser, ApiProgramRow row, ApiDataRequest dataRequest,
                              final Callback<BrowseDataResponse> callback) throws IOException {
        BrowseDataRequest browseDataRequest = new BrowseDataRequest(apiUser);
        // Parameters are added only when both row and dataRequest are non-null; if either is null,
        // neither is sent and the request carries just the user.
        if(row != null && dataRequest != null) {
            browseDataRequest.addRequestParams(row, dataRequest);
        }
        Envelope requestEnvelope = new Envelope();
        requestEnvelope.setRequest(browseDataRequest);
        SoapApi soapApi = soapClient.getSoapApi(false);
        Call<BrowseDataResponse> call = soapApi.requestBrowseData(requestEnvelope);
        call.enqueue(callback);
    }

    /**
     * Synchronous form with the same both-or-nothing rule for row and dataRequest.
     */
    public Response<BrowseDataResponse> getBrowseData(ApiUser apiUser, ApiProgramRow row,
                                                      ApiDataRequest dataRequest) throws IOException {
        BrowseDataRequest browseDataRequest = new BrowseDataRequest(apiUser);
        if(row != null && dataRequest != null) {
            browseDataRequest.addRequestParams(row, dataRequest);
        }
        Envelope requestEnvelope = new Envelope();
        requestEnvelope.setRequest(browseDataRequest);
        SoapApi soapApi = soapClient.getSoapApi(false);
        Call<BrowseDataResponse> call = soapApi.requestBrowseData(requestEnvelope);
        return call.execute();
    }

    /**
     * A null dataRequest sends a monitor request with only the user; no program row is involved in
     * this operation.
     */
    public void getMonitorData(ApiUser apiUser, ApiDataRequest dataRequest,
                               Callback<MonitorDataResponse> callback) {
        MonitorDataRequest monitorDataRequest = new MonitorDataRequest(apiUser);
        if(dataRequest != null) {
            monitorDataRequest.addRequestParams(dataRequest);
        }
        Envelope requestEnvelope = new Envelope();
        requestEnvelope.setRequest(monitorDataRequest);
        SoapApi soapApi = soapClient.getSoapApi(false);
        Call<MonitorDataResponse> call = soapApi.requestMonitorData(requestEnvelope);
        call.enqueue(callback);
    }

    /**
     * Synchronous form of getMonitorData; the IOException from execute propagates.
     */
    public Response<MonitorDataResponse> getMonitorData(ApiUser apiUser,
                                                        ApiDataRequest dataRequest) throws IOException {
        MonitorDataRequest monitorDataRequest = new MonitorDataRequest(apiUser);
        if(dataRequest != null) {
            monitorDataRequest.addRequestParams(dataRequest);
        }
        Envelope requestEnvelope = new Envelope();
        requestEnvelope.setRequest(monitorDataRequest);
        SoapApi soapApi = soapClient.getSoapApi(false);
        Call<MonitorDataResponse> call = soapApi.requestMonitorData(requestEnvelope);
        return call.execute();
    }

    /**
     * Wraps the row in a one-element list and delegates. The row is added even when it is null, so
     * the list overload then sees a non-null list holding null and still sets it.
     */
    public void getFile(ApiProgramRow row, List<ApiData> apiDataList, Callback<GetFileResponse> callback) {
        List<ApiProgramRow> rows = new ArrayList<>();
        rows.add(row);
        getFile(rows, apiDataList, callback);
    }

    /**
     * No ApiUser goes into GetFileRequest; it is filled through its getFileBody field, and each
     * list is set only when non-null.
     */
    public void getFile(List<ApiProgramRow> rows, List<ApiData> apiDataList, Callback<GetFileResponse> callback) {
        GetFileRequest getFileRequest = new GetFileRequest();
        if(rows != null) {
            getFileRequest.getFileBody.setApiPrograms(rows);
        }
        if(apiDataList != null) {
            getFileRequest.getFileBody.setApiDatas(apiDataList);
        }
        Envelope requestEnvelope = new Envelope();
        requestEnvelope.setRequest(getFileRequest);
        // File fetch takes its SoapApi with true, as putFile does, while the file list and every
        // other operation pass false.
        SoapApi soapApi = soapClient.getSoapApi(true);
        Call<GetFileResponse> call = soapApi.requestFile(requestEnvelope);
        call.enqueue(callback);
    }

    /**
     * Unlike the callback overload, a null row or apiData leaves that list unset instead of
     * sending a list that holds null.
     */
    public Response<GetFileResponse> getFile(ApiProgramRow row, ApiData apiData) throws IOException {
        GetFileRequest getFileRequest = new GetFileRequest();
        if(row != null) {
            List<ApiProgramRow> rows = new ArrayList<>();
            rows.add(row);
            getFileRequest.getFileBody.setApiPrograms(rows);
        }
        if(apiData != null) {
            List<ApiData> apiDataList = new ArrayList<>();
            apiDataList.add(apiData);
            getFileRequest.getFileBody.setApiDatas(apiDataList);
        }
        Envelope requestEnvelope = new Envelope();
        requestEnvelope.setRequest(getFileRequest);
        SoapApi soapApi = soapClient.getSoapApi(true);
        Call<GetFileResponse> call = soapApi.requestFile(requestEnvelope);
        return call.execute();
    }

    /**
     * All four arguments go to the PutFileRequest constructor without any null check here, so null
     * handling depends on that class.
     */
    public void putFile(ApiUser apiUser, ApiProgramRow row, ApiData apiData, PutApiFile apiFile,
                        Callback<PutFileResponse> callback) {
        PutFileRequest putFileRequest = new PutFileRequest(apiUser, row, apiData, apiFile);
        Envelope requestEnvelope = new Envelope();
        requestEnvelope.setRequest(putFileRequest);
        SoapApi soapApi = soapClient.getSoapApi(true);
        Call<PutFileResponse> call = soapApi.putFile(requestEnvelope);
        call.enqueue(callback);
    }

    /**
     * Synchronous form of putFile; it also takes its SoapApi with true.
     */
    public Response<PutFileResponse> putFile(ApiUser apiUser, ApiProgramRow row, ApiData apiData,
                                                  PutApiFile apiFile) throws IOException {
        PutFileRequest putFileRequest = new PutFileRequest(apiUser, row, apiData, apiFile);
        Envelope requestEnvelope = new Envelope();
        requestEnvelope.setRequest(putFileRequest);
        SoapApi soapApi = soapClient.getSoapApi(true);
        Call<PutFileResponse> call = soapApi.putFile(requestEnvelope);
        return call.execute();
    }

    /**
     * Both one-element lists are always built, even for null arguments, so the list overload's
     * null checks always pass and both lists are set.
     */
    public Call<GetFileListResponse> createFileListCall(ApiProgramRow row, ApiData apiData) {
        List<ApiProgramRow> rows = new ArrayList<>();
        rows.add(row);
        List<ApiData> apiDataList = new ArrayList<>();
        apiDataList.add(apiData);
        return createFileListCall(rows, apiDataList);
    }

    /**
     * Same request shape as getFile, but the result is an unexecuted Call and the SoapApi is taken
     * with false.
     */
    public Call<GetFileListResponse> createFileListCall(List<ApiProgramRow> rows, List<ApiData> apiDataList) {
        GetFileListRequest getFileListRequest = new GetFileListRequest();
        if(rows != null) {
            getFileListRequest.getFileListBody.setApiPrograms(rows);
        }
        if(apiDataList != null) {
            getFileListRequest.getFileListBody.setApiDatas(apiDataList);
        }
        Envelope requestEnvelope = new Envelope();
        requestEnvelope.setRequest(getFileListRequest);
        SoapApi soapApi = soapClient.getSoapApi(false);
        return soapApi.requestFileList(requestEnvelope);
    }

    /**
     * Builds a browse-data Call from fixed values only: program row Work_order, B, 1, search
     * string GetBasicData, skipRecs 0 and an empty rowId. The only caller input is apiUser.
     */
    public Call<BrowseDataResponse> createBasicBrowseDataCall(ApiUser apiUser){
        BrowseDataRequest browseDataRequest = new BrowseDataRequest(apiUser);
        ApiProgramRow apiProgramRow = new ApiProgramRow("Work_order", "B", "1");
        ApiDataRequest dataRequest = new ApiDataRequest();
        dataRequest.rowId = "";
        dataRequest.searchString = "GetBasicData";
        dataRequest.skipRecs = 0;
        browseDataRequest.addRequestParams(apiProgramRow, dataRequest);
        Envelope requestEnvelope = new Envelope();
        requestEnvelope.setRequest(browseDataRequest);
        SoapApi soapApi = soapClient.getSoapApi(false);
        return soapApi.requestBrowseData(requestEnvelope);
    }

    /**
     * Uses the same fixed program row and data request values as createBasicBrowseDataCall, but
     * sends them as a GetDataRequest through requestGetData, added with addProgramRow and
     * addDataRequest.
     */
    public Call<GetDataResponse> createBasicMaintDataCall(ApiUser apiUser) {
        GetDataRequest getDataRequest = new GetDataRequest(apiUser);
        ApiProgramRow apiProgramRow = new ApiProgramRow("Work_order", "B", "1");
        getDataRequest.addProgramRow(apiProgramRow);

        ApiDataRequest apiDataRequest = new ApiDataRequest();
        apiDataRequest.rowId = "";
        apiDataRequest.searchString = "GetBasicData";
        apiDataRequest.skipRecs = 0;
        getDataRequest.addDataRequest(apiDataRequest);

        Envelope requestEnvelope = new Envelope();
        requestEnvelope.setRequest(getDataRequest);
        SoapApi soapApi = soapClient.getSoapApi(false);
        return soapApi.requestGetData(requestEnvelope);
    }

    /**
     * Each part is added on its own: a null apiProgramRow skips only the row, and a null
     * apiDataRequest skips only the data request.
     */
    public void getData(ApiUser apiUser, ApiProgramRow apiProgramRow, ApiDataRequest apiDataRequest,
                        Callback<GetDataResponse> callback) {
        GetDataRequest getDataRequest = new GetDataRequest(apiUser);
        if(apiProgramRow != null) {
            getDataRequest.addProgramRow(apiProgramRow);
        }
        if(apiDataRequest != null) {
            getDataRequest.addDataRequest(apiDataRequest);
        }
        Envelope requestEnvelope = new Envelope();
        requestEnvelope.setRequest(getDataRequest);
        SoapApi soapApi = soapClient.getSoapApi(false);
        Call<GetDataResponse> call = soapApi.requestGetData(requestEnvelope);
        call.enqueue(callback);
    }

    /**
     * Synchronous form of getData with the same independent null checks.
     */
    public Response<GetDataResponse> getData(ApiUser apiUser, ApiProgramRow apiProgramRow,
                                             ApiDataRequest apiDataRequest) throws IOException {
        GetDataRequest getDataRequest = new GetDataRequest(apiUser);
        if(apiProgramRow != null) {
            getDataRequest.addProgramRow(apiProgramRow);
        }
        if(apiDataRequest != null) {
            getDataRequest.addDataRequest(apiDataRequest);
        }
        Envelope requestEnvelope = new Envelope();
        requestEnvelope.setRequest(getDataRequest);
        SoapApi soapApi = soapClient.getSoapApi(false);
        Call<GetDataResponse> call = soapApi.requestGetData(requestEnvelope);
        return call.execute();
    }

    /**
     * The program row and the ApiData list are each set only when non-null; the list is handed
     * over as a whole through setDataRequest.
     */
    public void setData(ApiUser apiUser, ApiProgramRow apiProgramRow, List<ApiData> apiData,
                        Callback<SetDataResponse> callback) {
        SetDataRequest setDataRequest = new SetDataRequest(apiUser);
        if(apiProgramRow != null) {
            setDataRequest.addProgramRow(apiProgramRow);
        }
        if(apiData != null) {
            setDataRequest.setDataRequest(apiData);
        }
        Envelope requestEnvelope = new Envelope();
        requestEnvelope.setRequest(setDataRequest);
        SoapApi soapApi = soapClient.getSoapApi(false);
        Call<SetDataResponse> call = soapApi.requestSetData(requestEnvelope);
        call.enqueue(callback);
    }

    /**
     * Synchronous form of setData; the IOException from execute propagates.
     */
    public Response<SetDataResponse> setData(ApiUser apiUser, ApiProgramRow apiProgramRow,
                                             List<ApiData> apiData) throws IOException {
        SetDataRequest setDataRequest = new SetDataRequest(apiUser);
        if(apiProgramRow != null) {
            setDataRequest.addProgramRow(apiProgramRow);
        }
        if(apiData != null) {
            setDataRequest.setDataRequest(apiData);
        }
        Envelope requestEnvelope = new Envelope();
        requestEnvelope.setRequest(setDataRequest);
        SoapApi soapApi = soapClient.getSoapApi(false);
        Call<SetDataResponse> call = soapApi.requestSetData(requestEnvelope);
        return call.execute();
    }

    /**
     * Same shape as setData, but builds an AddDataRequest and sends it through requestAddData.
     */
    public void addData(ApiUser apiUser, ApiProgramRow apiProgramRow, List<ApiData> apiData,
                        Callback<AddDataResponse> callback) {
        AddDataRequest addDataRequest = new AddDataRequest(apiUser);
        if(apiProgramRow != null) {
            addDataRequest.addProgramRow(apiProgramRow);
        }
        if(apiData != null) {
            addDataRequest.setDataRequest(apiData);
        }
        Envelope requestEnvelope = new Envelope();
        requestEnvelope.setRequest(addDataRequest);
        SoapApi soapApi = soapClient.getSoapApi(false);
        Call<AddDataResponse> call = soapApi.requestAddData(requestEnvelope);
        call.enqueue(callback);
    }

    /**
     * Synchronous form of addData with the same independent null checks.
     */
    public Response<AddDataResponse> addData(ApiUser apiUser, ApiProgramRow apiProgramRow,
                                             List<ApiData> apiData) throws IOException {
        AddDataRequest addDataRequest = new AddDataRequest(apiUser);
        if(apiProgramRow != null) {
            addDataRequest.addProgramRow(apiProgramRow);
        }
        if(apiData != null) {
            addDataRequest.setDataRequest(apiData);
        }
        Envelope requestEnvelope = new Envelope();
        requestEnvelope.setRequest(addDataRequest);
        SoapApi soapApi = soapClient.getSoapApi(false);
        Call<AddDataResponse> call = soapApi.requestAddData(requestEnvelope);
        return call.execute();
    }

    /**
     * Unlike setData and addData, this takes a single ApiDataRequest rather than a list of
     * ApiData.
     */
    public void deleteData(ApiUser apiUser, ApiProgramRow apiProgramRow, ApiDataRequest apiDataRequest,
                           Callback<DeleteDataResponse> callback) {
        DeleteDataRequest deleteDataRequest = new DeleteDataRequest(apiUser);
        if(apiProgramRow != null) {
            deleteDataRequest.addProgramRow(apiProgramRow);
        }
        if(apiDataRequest != null) {
            deleteDataRequest.addDataRequest(apiDataRequest);
        }
        Envelope requestEnvelope = new Envelope();
        requestEnvelope.setRequest(deleteDataRequest);
        SoapApi soapApi = soapClient.getSoapApi(false);
        Call<DeleteDataResponse> call = soapApi.requestDeleteData(requestEnvelope);
        call.enqueue(callback);
    }

    /**
     * Synchronous form of deleteData; the IOException from execute propagates.
     */
    public Response<DeleteDataResponse> deleteData(ApiUser apiUser, ApiProgramRow apiProgramRow,
                                                   ApiDataRequest apiDataRequest) throws IOException {
        DeleteDataRequest deleteDataRequest = new DeleteDataRequest(apiUser);
        if(apiProgramRow != null) {
            deleteDataRequest.addProgramRow(apiProgramRow);
        }
        if(apiDataRequest != null) {
            deleteDataRequest.addDataRequest(apiDataRequest);
        }
        Envelope requestEnvelope = new Envelope();
        requestEnvelope.setRequest(deleteDataRequest);
        SoapApi soapApi = soapClient.getSoapApi(false);
        Call<DeleteDataResponse> call = soapApi.requestDeleteData(requestEnvelope);
        return call.execute();
    }

    /**
     * No ApiUser is sent, both arguments go to the request constructor even when null, and only an
     * asynchronous form exists.
     */
    public void getKeyByBarcode(ApiProgramRow apiProgramRow, ApiBarcodeRequest apiBarcodeRequest,
                                Callback<GetKeyByBarcodeResponse> callback) {
        GetKeyByBarcodeRequest getKeyByBarcodeRequest = new GetKeyByBarcodeRequest(apiProgramRow,
                apiBarcodeRequest);
        Envelope requestEnvelope = new Envelope();
        requestEnvelope.setRequest(getKeyByBarcodeRequest);
        SoapApi soapApi = soapClient.getSoapApi(false);
        Call<GetKeyByBarcodeResponse> call = soapApi.requestKeyByBarcode(requestEnvelope);
        call.enqueue(callback);
    }

    /**
     * A non-static inner AsyncTask, so each instance holds the enclosing wrapper and reads its
     * soapClient.
     */
    class AsyncOfflineCheck extends AsyncTask<Void, Void, Void> {
        /**
         * The caller's callback; results reach it either through remappingCallback or through the
         * main-thread post in the catch block.
         */
        private Callback<Void> callback;
        /**
         * Set in doInBackground on the background thread and used only there to enqueue the
         * request.
         */
        private Call<Void> checkOfflineCall;
        AsyncOfflineCheck(Callback<Void> callback){
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Wraps the caller's callback so that responses pass through unchanged while
                // failures get the same HTTPS check as testService.
                Callback<Void> remappingCallback = new Callback<Void>() {
                    @Override
                    public void onResponse(Response<Void> response, Retrofit retrofit) {
                        callback.onResponse(response, retrofit);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // As in testService, when soapClient reports an HTTPS failure the original
                        // throwable is replaced by the fixed certificate message.
                        if (soapClient.failsDueToHttps()) {
                            callback.onFailure(new Throwable("HTTPS certificate is not trusted"));
                        } else {
                            callback.onFailure(t);
                        }
                    }
                };
                // The call is created and enqueued here, and its result is delivered through
                // remappingCallback, not through onPostExecute. doInBackground always returns null.
                checkOfflineCall = soapClient.getSoapApi(false).requestCheckOffline();
                checkOfflineCall.enqueue(remappingCallback);
            } catch (final Exception e) {
                // An exception thrown while getting the SoapApi or enqueueing is posted to the
                // main looper, so the caller hears of it on the main thread; the HTTPS remapping
                // does not apply to this path.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(e);
                    }
                });
            }
            return null;
        }
    }
}
