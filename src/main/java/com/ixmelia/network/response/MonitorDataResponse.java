/*
 * Maps the SOAP reply of a monitor-data call: getMonitorDataResponse holds APIdata rows read as
 * JobMonitorApiData, an optional result and the inherited APIresult rows. The element name APIdata
 * matches the one GetDataResponse reads, but here the rows bind to a different model class.
 */
package com.ixmelia.network.response;

import com.ixmelia.model.JobMonitorApiData;
import com.ixmelia.network.response.interfaces.BaseResponse;
import com.ixmelia.network.response.model.ApiResultRow;
import com.ixmelia.network.response.model.Result;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(strict = false)
@Namespace(prefix = "SOAP-ENV")
public class MonitorDataResponse implements BaseResponse {

    @Element(name = "Body")
    @Namespace(prefix = "SOAP-ENV")
    public Body body;

    public MonitorDataBody getBody(){
        return body.monitorDataBody;
    }

    public List<ApiResultRow> getResult() {
        return body.monitorDataBody.apiResult;
    }

    @Override
    public boolean hasData() {
        // This check requires dataList too, which getBody() callers then iterate; getResult()
        // likewise assumes this returned true.
        return body != null && body.monitorDataBody != null && body.monitorDataBody.dataList != null;
    }

    @Root(strict = true)
    public static class Body {
        @Element(name = "getMonitorDataResponse")
        public MonitorDataBody monitorDataBody;
    }

    @Root(strict = true)
    public static class MonitorDataBody extends BodyWithResult{

        @ElementList(name = "APIdata")
        public List<JobMonitorApiData> dataList;

        @Element(name = "result", required = false)
        public Result result;
    }
}
