/*
 * Builds the getTranslation SOAP body, whose APILanguageRequest element carries the requested
 * language. The constructor writes the enum constant's name() into the nested row created with the
 * body, so a null language throws NullPointerException.
 */
package com.ixmelia.network.request;

import com.ixmelia.model.Language;
import com.ixmelia.network.request.interfaces.IRequestBody;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = true)
public class TranslationRequest implements IRequestBody {

    @Element(name = "getTranslation", required = true)
    public TranslationRequestBody translationRequestBody = new TranslationRequestBody();

    public TranslationRequest(Language language) {
        translationRequestBody.apiLanguageRequest.apiLanguageRequestRow.language = language.name();
    }

    public static class TranslationRequestBody {
        @Element(name = "APILanguageRequest", required = true)
        public ApiLanguageRequest apiLanguageRequest = new ApiLanguageRequest();
    }

}
