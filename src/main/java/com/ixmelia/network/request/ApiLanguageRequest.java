package com.ixmelia.network.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Content of APILanguageRequest: one row naming the language whose texts are asked for.
 */
@Root(strict = true)
public class ApiLanguageRequest {

    @Element(name = "APILanguageRequestRow", required = true)
    public ApiLanguageRequestRow apiLanguageRequestRow = new ApiLanguageRequestRow();

    @Root(strict = true)
    public static class ApiLanguageRequestRow {

        @Element(name = "cLanguage", required = true)
        public String language;
    }
}
