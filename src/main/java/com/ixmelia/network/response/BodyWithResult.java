/*
 * Base for response bodies; Simple reads the inherited APIresult list as a required element.
 */
package com.ixmelia.network.response;

import com.ixmelia.network.response.model.ApiResultRow;

import java.util.List;

import org.simpleframework.xml.ElementList;

public class BodyWithResult {

    @ElementList(name = "APIresult")
    public List<ApiResultRow> apiResult;
}
