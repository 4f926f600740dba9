package com.ixmelia.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One server translation: the English text used as key, and its translation.
 */
@Root(strict = false)
public class ApiLanguageRow {

    @Element(name = "cReference", required = false)
    String reference;

    @Element(name = "cText", required = false)
    String text;

    // Needed for XML deserialization.
    public ApiLanguageRow() {
    }

    public String getReference() {
        return reference;
    }

    public String getText() {
        return text;
    }
}
