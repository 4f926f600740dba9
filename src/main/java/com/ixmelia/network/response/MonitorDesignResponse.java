/*
 * Maps the SOAP reply of a monitor-design call: getMonitorDesignResponse carries actions,
 * JobMonitorDesign entries and navigation buttons, each bound to a monitor-specific model class.
 * It also holds an optional result and the inherited APIresult rows. getBody() and getResult()
 * assume hasData() returned true.
 */
package com.ixmelia.network.response;

import com.ixmelia.model.JobMonitorDesign;
import com.ixmelia.model.MonitorDesignApiAction;
import com.ixmelia.model.MonitorDesignApiNavButton;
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
public class MonitorDesignResponse implements BaseResponse{

    @Element(name = "Body")
    @Namespace(prefix = "SOAP-ENV")
    public Body body;

    public MonitorDesignBody getBody(){
        return body.monitorDesignBody;
    }

    public List<ApiResultRow> getResult() {
        return body.monitorDesignBody.apiResult;
    }

    @Override
    public boolean hasData() {
        return body != null && body.monitorDesignBody != null;
    }

    @Root(strict = true)
    public static class Body {
        @Element(name = "getMonitorDesignResponse")
        public MonitorDesignBody monitorDesignBody;
    }

    @Root(strict = true)
    public static class MonitorDesignBody extends BodyWithResult{

        @Element(name = "result", required = false)
        public Result result;

        @ElementList(name = "APIAction")
        public List<MonitorDesignApiAction> actionList;

        @ElementList(name = "JobMonitorDesign")
        public List<JobMonitorDesign> designList;

        @ElementList(name = "APINavButton")
        public List<MonitorDesignApiNavButton> navButtonList;
    }
}
