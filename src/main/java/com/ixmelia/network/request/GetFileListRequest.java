package com.ixmelia.network.request;

import com.ixmelia.model.ApiData;
import com.ixmelia.model.ApiProgramRow;
import com.ixmelia.network.request.interfaces.IRequestBody;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * Request that sends a getFileList element holding program rows and data rows. Both lists are
 * required, so they must be set before this is written.
 */
@Root(strict = true)
public class GetFileListRequest implements IRequestBody {

    @Element(name = "getFileList", required = true)
    public GetFileListBody getFileListBody = new GetFileListBody();

    @Root(strict = true)
    @Order(elements = { "APIProgram", "APIdata" })
    public static class GetFileListBody{

        @ElementList(name = "APIProgram", required = true)
        public List<ApiProgramRow> apiPrograms;

        @ElementList(name = "APIdata", required = true)
        public List<ApiData> apiDatas;

        public void setApiPrograms(List<ApiProgramRow> apiPrograms) {
            this.apiPrograms = apiPrograms;
        }

        public void setApiDatas(List<ApiData> apiDatas) {
            this.apiDatas = apiDatas;
        }
    }
}
