/*
 * Binds a SOAP reply to a user-settings request. Unlike the translation reply, the Body declares
 * no Fault, and its getUserSettingsResponse element is required rather than optional. hasData is
 * true only when the APIUserSettings list was bound, and the APIresult rows are kept without being
 * checked.
 */
package com.ixmelia.network.response;

import com.ixmelia.model.UserSettings;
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
public class UserSettingsResponse implements BaseResponse {

	@Element(name = "Body")
	@Namespace(prefix = "SOAP-ENV")
	public Body body;

	@Override
	public boolean hasData() {
		return body != null
				&& body.userSettingsBody != null
				&& body.userSettingsBody.userSettings != null;
	}

	@Root(strict = false)
	public static class Body {

		@Element(name = "getUserSettingsResponse")
		public UserSettingsBody userSettingsBody;
	}

	@Root(strict = false)
	public static class UserSettingsBody {

		@Element(name = "result", required = false)
		public Result result;

		@ElementList(name = "APIresult")
		public List<ApiResultRow> apiResult;

		@ElementList(name = "APIUserSettings")
		public List<UserSettings> userSettings;
	}

}
