/*
 * Reads one description element, its lang attribute and its text, and keeps both for the getters.
 */
package be.syderel.restobe.dto.resto;

import be.syderel.restobe.dto.ParselableXMLObject;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * ValidationErrorDescription POJO
 * Class used to deserialize an XML web response
 */
public class ValidationErrorDescription extends ParselableXMLObject {
    public static final String DESCRIPTION = "description";
    private static final String LANG = "lang";

    private String lang;
    private String description;

    public ValidationErrorDescription(String lang, String description) {
        this.lang = lang;
        this.description = description;
    }

    public String getLang() {
        return lang;
    }

    public String getDescription() {
        return description;
    }

    public static ValidationErrorDescription parseValidationError(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, DESCRIPTION);
        String lang;
        String description;

        // The attribute is only available while the parser is on the start tag, so it is read
        // before readText. getAttributeValue returns null when lang is absent, and the null
        // namespace matches an unprefixed attribute.
        lang = parser.getAttributeValue(null, LANG);
        description = readText(parser);
        return new ValidationErrorDescription(lang, description);
    }
}
