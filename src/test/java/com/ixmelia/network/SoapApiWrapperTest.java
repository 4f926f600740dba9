/*
 * Runs SoapApiWrapper's operations against a SoapServer started on a free local port for each
 * test, checking both what the replies parse into and what the server's store holds afterwards.
 * setUp points a new Preferences at that server over plain HTTP, builds a SoapClient whose
 * SessionManager does nothing in updateSession, and prepares one ApiUser that the server accepts;
 * tearDown stops the server. Synchronous calls use execute() or return a Response directly, while
 * callback calls go through await, which turns a failure into an AssertionError. The tests cover
 * login and designs, record browse, read, change, add and delete, file transfer, and the offline
 * check.
 */
package com.ixmelia.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.ixmelia.managers.SessionManager;
import com.ixmelia.model.ApiData;
import com.ixmelia.model.ApiProgramRow;
import com.ixmelia.model.ApiUser;
import com.ixmelia.model.DesignList;
import com.ixmelia.model.Language;
import com.ixmelia.network.request.ApiDataRequest;
import com.ixmelia.network.request.model.ApiBarcodeRequest;
import com.ixmelia.network.request.model.PutApiFile;
import com.ixmelia.network.response.AddDataResponse;
import com.ixmelia.network.response.BrowseDataResponse;
import com.ixmelia.network.response.BrowseDesignResponse;
import com.ixmelia.network.response.DesignResponse;
import com.ixmelia.network.response.GetDataResponse;
import com.ixmelia.network.response.GetFileListResponse;
import com.ixmelia.network.response.GetFileResponse;
import com.ixmelia.network.response.GetKeyByBarcodeResponse;
import com.ixmelia.network.response.LoginResponse;
import com.ixmelia.network.response.PutFileResponse;
import com.ixmelia.network.response.TranslationResponse;
import com.ixmelia.storage.Preferences;
import com.ixmelia.utils.ChecksumUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit.Callback;
import retrofit.Response;
import soapstub.SoapServer;

/**
 * SoapApiWrapper's operations against the SOAP stand-in on 127.0.0.1: the server reads each
 * envelope, and the response classes parse its replies.
 */
@RunWith(RobolectricTestRunner.class)
public class SoapApiWrapperTest {

    /**
     * Row id of a work order already held in the server store; the read, change and upload calls
     * address it directly.
     */
    private static final String WO = "0x0000000000001001";

    private SoapServer server;
    private SoapApiWrapper wrapper;
    private ApiUser user;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, and false starts the server without HTTPS,
        // matching setHttps(false) below.
        server = SoapServer.start(0, false);
        // The Preferences are built on the Robolectric application, and the SoapClient below is
        // given them, so the host and port set here are the ones it uses.
        Preferences preferences = new Preferences(RuntimeEnvironment.getApplication());
        preferences.setHost("127.0.0.1");
        preferences.setPort(String.valueOf(server.port()));
        preferences.setHttps(false);
        // The overriding updateSession does nothing, so these requests leave the session
        // untouched.
        wrapper = new SoapApiWrapper(new SoapClient(preferences, new SessionManager(preferences) {
            @Override
            public void updateSession() {
            }
        }));
        user = new ApiUser();
        user.apiUserRow.userLogin = "jdoe";
        // The password goes out as the Base64 MD5 checksum of "password"; replacing it with the
        // checksum of another word later makes the same calls fail.
        user.apiUserRow.passwdMd5 = ChecksumUtils.getMd5Base64Checksum("password");
        user.apiUserRow.userLng = "GBP";
        user.apiUserRow.deviceId = "test|1.0,androidPhone|1.002";
        user.apiUserRow.timeZone = "60";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginDesignsAndTranslationsAreRead() throws Exception {
        // Login takes a callback, so it goes through await; the server records the login under the
        // user's name, which the next assertion checks.
        Response<LoginResponse> login = await(callback -> wrapper.login(user, callback));
        assertTrue(ErrorsHandler.isSuccess(login.body().body.apiLoginResponse.apiResult));
        assertTrue(server.store.loggedIn.contains("jdoe"));

        // The loop keeps the first program of type M as the form and the first of type B as the
        // list; a type with no program leaves its variable null.
        List<DesignList> programs = wrapper.createDesignListCall(user).execute().body().body.designListBody.designList;
        DesignList form = null, list = null;
        for (DesignList p : programs) {
            if (p.getType().equals("M") && form == null) form = p;
            if (p.getType().equals("B") && list == null) list = p;
        }
        // the rows go out as given (DesignList, a subclass of ApiProgramRow), and the server finds them
        DesignResponse design = wrapper.getDesign(user, form).body();
        assertTrue(ErrorsHandler.isSuccess(design.getResult()));
        assertFalse(design.getBody().designList.isEmpty());
        BrowseDesignResponse browseDesign = wrapper.getBrowseDesign(user, list).body();
        assertTrue(ErrorsHandler.isSuccess(browseDesign.getResult()));
        assertFalse(browseDesign.getBody().designList.isEmpty());

        // These three calls only check that a parsed body carries data; its content is not
        // inspected.
        assertTrue(wrapper.createMonitorDesignCall(user).execute().body().hasData());
        assertTrue(wrapper.createUserSettingsCall(user).execute().body().hasData());
        TranslationResponse translation = wrapper.createTranslationCall(Language.DEM).execute().body();
        assertTrue(translation.hasData());

        // With a wrong checksum the request still gets a parsed reply, but its result is not a
        // success, so bad credentials show up in the result rows rather than as a transport
        // failure.
        user.apiUserRow.passwdMd5 = ChecksumUtils.getMd5Base64Checksum("wrong");
        assertFalse(ErrorsHandler.isSuccess(wrapper.createDesignListCall(user).execute().body().getResult()));
    }

    @Test
    public void recordsAreBrowsedReadChangedAddedAndDeleted() throws Exception {
        // Type B rows are browsed and type M rows are read and written, as in the design calls
        // above.
        ApiProgramRow objects = new ApiProgramRow("Maintenance_object", "B", "1");
        ApiProgramRow workOrder = new ApiProgramRow("Work_order", "M", "1");

        assertFalse(wrapper.createBasicBrowseDataCall(user).execute().body().getBody().dataList.isEmpty());
        assertFalse(wrapper.createBasicMaintDataCall(user).execute().body().getBody().dataList.isEmpty());
        // The third argument is the offset, and the page holds every row after the first 20: with
        // 25 rows stored it would hold 5.
        BrowseDataResponse page = wrapper.getBrowseData(user, objects, new ApiDataRequest("", "", 20)).body();
        assertEquals(server.store.rows("Maintenance_object").size() - 20, page.getBody().dataList.size());
        // A search text of "Boiler" narrows the browse to the one matching object.
        assertEquals(1, wrapper.getBrowseData(user, objects, new ApiDataRequest("", "Boiler", 0))
                .body().getBody().dataList.size());
        assertFalse(wrapper.getMonitorData(user, new ApiDataRequest()).body().getBody().dataList.isEmpty());

        GetDataResponse data = wrapper.getData(user, workOrder, new ApiDataRequest(WO, "", 0)).body();
        assertTrue(ErrorsHandler.isSuccess(data.getResult()));
        assertFalse(data.getBody().dataList.isEmpty());

        // The reply body is only fetched so that the call has finished; the change itself is
        // checked directly in the server store.
        wrapper.setData(user, workOrder, Collections.singletonList(
                new ApiData("Work_order", WO, "Description", "character", "New seal"))).body();
        assertEquals("New seal", server.store.value("Work_order", WO, "Description"));

        // A new row is sent with an empty row id; the server assigns one and returns it in the
        // reply's first data row, which is then used to read, delete and check the record.
        AddDataResponse added = wrapper.addData(user, workOrder, Collections.singletonList(
                new ApiData("Work_order", "", "Description", "character", "Oil change"))).body();
        String newId = added.getBody().dataList.get(0).getRowId();
        assertEquals("Oil change", server.store.value("Work_order", newId, "Description"));
        assertTrue(ErrorsHandler.isSuccess(wrapper.deleteData(user, workOrder,
                new ApiDataRequest(newId, "", 0)).body().getResult()));
        assertNull(server.store.find(newId));

        // The barcode value is the stored MO_key of a known object, so the lookup must map it back
        // to that object's row id.
        String key = server.store.value("Maintenance_object", "0x0000000000002004", "MO_key");
        Response<GetKeyByBarcodeResponse> scan = await(callback -> wrapper.getKeyByBarcode(objects,
                new ApiBarcodeRequest("", key), callback));
        assertEquals("0x0000000000002004", scan.body().getBody().dataList.get(0).getRowId());
    }

    @Test
    public void filesAreListedDownloadedAndUploaded() throws Exception {
        ApiProgramRow icons = new ApiProgramRow("GetIcons", "M", "1");
        GetFileListResponse list = wrapper.createFileListCall(icons, new ApiData()).execute().body();
        // The first listed file id is the one downloaded below.
        String icon = list.getBody().apiFiles.get(0).fileId;

        List<ApiData> wanted = new ArrayList<>();
        // Only the file id is filled in; the other ApiData fields stay empty.
        wanted.add(new ApiData("", icon, "", "", ""));
        Response<GetFileResponse> file = await(callback -> wrapper.getFile(icons, wanted, callback));
        // The downloaded dataBody is Base64; decoding it with the default flags must give as many
        // bytes as the stored file.
        assertEquals(server.store.files.get(icon).data.length,
                android.util.Base64.decode(file.body().getBody().apiFiles.get(0).dataBody, 0).length);

        // A real temporary file is written so that the upload reads actual content; "Hello" is 5
        // bytes in UTF-8, matching fileSize.
        File upload = File.createTempFile("photo", ".jpg");
        Files.write(upload.toPath(), "Hello".getBytes("UTF-8"));
        PutApiFile apiFile = new PutApiFile();
        apiFile.setFileUri(RuntimeEnvironment.getApplication(), Uri.fromFile(upload));
        apiFile.fileName = "jpg";
        apiFile.fileSize = "5";
        apiFile.modifyTime = "2016-03-01T10:20:30.000";
        // With an empty fileId the server creates a new document and returns its id in the reply.
        apiFile.fileId = "";
        PutFileResponse put = wrapper.putFile(user, new ApiProgramRow("Documents", "B", "1"),
                new ApiData("Work_order", WO, "", "", ""), apiFile).body();
        String docId = put.getBody().apiFiles.get(0).fileId;
        // The stored bytes must equal what was written, so the upload sends the file content
        // unchanged.
        assertEquals("Hello", new String(server.store.files.get(docId).data, "UTF-8"));

        // a document that can't be read fails the upload; none is sent without its file
        apiFile.setFileUri(RuntimeEnvironment.getApplication(), Uri.fromFile(new File(upload.getPath() + ".gone")));
        // The callback form is used because an unreadable file shows up as onFailure, which
        // Answers.await returns as a Throwable rather than throwing.
        assertTrue(Answers.<PutFileResponse>await(callback -> wrapper.putFile(user, new ApiProgramRow("Documents", "B", "1"),
                new ApiData("Work_order", WO, "", "", ""), apiFile, callback)) instanceof Throwable);
    }

    /** An offline check that can't be sent, here to a port that is not a number, ends in a failure. */
    @Test
    public void offlineCheckThatCannotBeSentFails() throws Exception {
        // Against the running server, checkOffline's callback first gets a successful Response.
        assertTrue(((Response<?>) Answers.<Void>await(wrapper::checkOffline)).isSuccess());
        // The port "80a" is stored in a new Preferences on the same application, and
        // invalidateSoapClientParameters follows so that the next request is built from it.
        new Preferences(RuntimeEnvironment.getApplication()).setPort("80a");
        wrapper.invalidateSoapClientParameters();
        assertTrue(Answers.<Void>await(wrapper::checkOffline) instanceof Throwable);
    }

    /** Sends an asynchronous request and waits for its answer on the main looper. */
    private static <T> Response<T> await(Consumer<Callback<T>> request) throws Exception {
        // Answers.await gives null on a timeout, which passes the cast and is returned as is.
        Object result = Answers.await(request);
        if (result instanceof Throwable) throw new AssertionError((Throwable) result);
        @SuppressWarnings("unchecked") Response<T> response = (Response<T>) result;
        return response;
    }
}
