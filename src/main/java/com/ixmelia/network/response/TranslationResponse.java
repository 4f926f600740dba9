/*
 * Maps a SOAP envelope carrying a translation reply onto public fields through Simple XML
 * annotations. The envelope's Body may hold a Fault or a getTranslationResponse element, and both
 * are optional. hasData reports success only when the translation element and its language list
 * were both bound. With strict = false, elements these classes don't declare are skipped rather
 * than rejected.
 */
package com.ixmelia.network.response;

import com.ixmelia.model.ApiLanguage;
import com.ixmelia.network.response.interfaces.BaseResponse;
import com.ixmelia.network.response.model.Fault;
import com.ixmelia.network.response.model.Result;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(strict = false)
@Namespace(prefix = "SOAP-ENV")
public class TranslationResponse implements BaseResponse {

	@Element(name = "Body")
	@Namespace(prefix = "SOAP-ENV")
	public Body body;

	@Override
	public boolean hasData() {
		// Each level is null-checked in order, so an envelope that holds only a Fault, or an empty
		// Body, yields false instead of throwing.
		return body != null
				&& body.getTranslationResponseBody != null
				&& body.getTranslationResponseBody.apiLanguageRows != null;
	}

	@Root(strict = false)
	public static class Body {

		@Element(name = "Fault", required = false)
		@Namespace(prefix = "SOAP-ENV")
		public Fault fault;

		@Element(name = "getTranslationResponse", required = false)
		public GetTranslationResponseBody getTranslationResponseBody;
	}

	@Root(strict = false)
	public static class GetTranslationResponseBody {

		@Element(name = "result", required = false)
		public Result result;

		/**
		 * Starts as an empty list, so an instance built in code already passes the last null check
		 * in hasData.
		 */
		@ElementList(name = "APILanguage")
		public List<ApiLanguage> apiLanguageRows = new ArrayList<>();
	}
}
