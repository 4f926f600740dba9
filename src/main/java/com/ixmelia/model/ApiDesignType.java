package com.ixmelia.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Types of data row in designList.
 */
public enum ApiDesignType {

    /**
     * Button.
     */
    BUTTON("button"),

    /**
     * Date.
     */
    DATE("date"),

    /**
     * Decimal.
     */
    DECIMAL("decimal"),

    /**
     * Label.
     */
    LABEL("label"),

    /** Time large. */
    TIME_LARGE("timeLarge"),

    /** Multiline text. */
    MULTILINE_TEXT("multilineText"),

    /**
     * Pick list(single column).
     */
    PICK_LIST_SINGLE("pickListSingle"),

    /**
     * Section.
     */
    SECTION("section"),

    /** Integer. */
    SINT("sint"),

    /**
     * Switch.
     */
    SWITCH("switch"),

    /**
     * Default text.
     */
    TEXT_DEFAULT("textDefault"),

    /** Text disclosure. */
    TEXT_DISCLOSURE("textDisclosure"),

    /**
     * Number pad.
     */
    TEXT_NUMBER_PAD("textNumberPad"),

    /** Time. */
    TIME("time"),

    /** Read only. */
    READ_ONLY("readonly");

    /**
     * Name.
     */
    private String name;

    /**
     * Mapping of labels to types.
     */
    private static final Map<String, ApiDesignType> map = new HashMap<>();

    static { // initialize map for labels to types
        // The map is keyed by label, not by constant name. Labels must be unique, or a later
        // constant replaces an earlier one.
        final ApiDesignType[] values = ApiDesignType.values();
        for (final ApiDesignType type : values) {
            map.put(type.name, type);
        }
    };

    /**
     * Constructor.
     *
     * @param setType given type name
     */
    private ApiDesignType(final String setType) {
        name = setType;
    };

    /**
     * Returns the label, for example "pickListSingle", which valueOf() would not accept.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Find a type entity using label.
     *
     * @param label label to search for
     * @return entity
     */
    public static ApiDesignType fromString(final String label) {
        // Exact, case-sensitive match. Returns null for an unknown label or null.
        return map.get(label);
    }

    /**
     * Check before fromString() to avoid a null result.
     */
    public static boolean contains(final String label){
        return map.containsKey(label);
    }

};
