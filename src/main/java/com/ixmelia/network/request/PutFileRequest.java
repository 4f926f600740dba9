/*
 * Builds the putFile SOAP body for uploading one file: a nested body holding the user, then lists
 * of program rows, data rows and file rows, written in that order. The constructor wraps each
 * argument in its own one-item list and is the only place that fills the body. The file content is
 * not read here; PutApiFile loads it into its Data_Body element through its persist callback while
 * this request is written.
 */
package com.ixmelia.network.request;

import com.ixmelia.model.ApiData;
import com.ixmelia.model.ApiProgramRow;
import com.ixmelia.model.ApiUser;
import com.ixmelia.network.request.interfaces.IRequestBody;
import com.ixmelia.network.request.model.PutApiFile;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Root(strict = true)
public class PutFileRequest implements IRequestBody {

    @Element(name = "putFile", required = true)
    public PutFileBody putFileBody = new PutFileBody();

    public PutFileRequest(ApiUser apiUser, ApiProgramRow apiProgram, ApiData apiData, PutApiFile putApiFile){
        putFileBody.apiUser = apiUser;
        // Capacity 1 matches the single entry each list gets.
        putFileBody.apiPrograms = new ArrayList<>(1);
        putFileBody.apiPrograms.add(apiProgram);
        putFileBody.apiDatas = new ArrayList<>(1);
        putFileBody.apiDatas.add(apiData);
        putFileBody.apiFiles = new ArrayList<>(1);
        putFileBody.apiFiles.add(putApiFile);
    }

    @Root(strict = true)
    @Order(elements = { "APIuser", "APIProgram", "APIdata", "APIFile" })
    public static class PutFileBody{

        @Element(name = "APIuser", required = true)
        public ApiUser apiUser;

        @ElementList(name = "APIProgram", required = true)
        public List<ApiProgramRow> apiPrograms;

        @ElementList(name = "APIdata", required = true)
        public List<ApiData> apiDatas;

        @ElementList(name = "APIFile")
        public List<PutApiFile> apiFiles;


        // Accessors cover only the program and data lists; the user and file list are reached
        // through the public fields.
        public List<ApiProgramRow> getApiPrograms() {
            return apiPrograms;
        }

        public void setApiPrograms(List<ApiProgramRow> apiPrograms) {
            this.apiPrograms = apiPrograms;
        }

        public List<ApiData> getApiDatas() {
            return apiDatas;
        }

        public void setApiDatas(List<ApiData> apiDatas) {
            this.apiDatas = apiDatas;
        }
    }
}
