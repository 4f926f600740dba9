/*
 * Builds the getFile SOAP body with Simple XML: the outer object holds one nested getFile element
 * whose two lists are written as APIProgram, then APIdata. The list-taking constructor fills both
 * lists. After the no-arg constructor both lists are null, so they must be set through the body's
 * setters before writing, since both are marked required.
 */
package com.ixmelia.network.request;

import com.ixmelia.model.ApiData;
import com.ixmelia.model.ApiProgramRow;
import com.ixmelia.network.request.interfaces.IRequestBody;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Root(strict = true)
public class GetFileRequest implements IRequestBody {

    @Element(name = "getFile", required = true)
    public GetFileBody getFileBody = new GetFileBody();

    public GetFileRequest() {

    }

    /**
     * Stores the given lists by reference, not as copies, so later changes by the caller show up
     * in the written XML.
     */
    public GetFileRequest(List<ApiProgramRow> apiPrograms, List<ApiData> apiDatas){
        getFileBody.apiPrograms = apiPrograms;
        getFileBody.apiDatas = apiDatas;
    }


    @Root(strict = true)
    @Order(elements = { "APIProgram", "APIdata" })
    public static class GetFileBody{

        @ElementList(name = "APIProgram", required = true)
        public List<ApiProgramRow> apiPrograms;

        @ElementList(name = "APIdata", required = true)
        public List<ApiData> apiDatas;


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
