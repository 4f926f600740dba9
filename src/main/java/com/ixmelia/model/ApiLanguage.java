package com.ixmelia.model;

/**
 * Localization data.
 */
public class ApiLanguage extends ApiLanguageRow{}
