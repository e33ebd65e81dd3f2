/*
 * Captures one validation error from an XML response: the error code, the field it concerns and
 * its descriptions. parseValidationError expects the parser on a validationError start tag and
 * reads its children. It hands a descriptions element to parseDescriptions, which builds one
 * ValidationErrorDescription per description child.
 */
package be.syderel.restobe.dto.resto;

import be.syderel.restobe.dto.ParselableXMLObject;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * ValidationError POJO
 * Class used to deserialize an XML web response
 */
public class ValidationError extends ParselableXMLObject {
    public static final String VALIDATION_ERROR = "validationError";

    private static final String DESCRIPTIONS = "descriptions";
    private static final String ERROR_CODE = "errorCode";
    private static final String FIELD = "field";

    private ArrayList<ValidationErrorDescription> descriptions;
    private String errorCode;
    private String field;


    /**
     * Stores the passed list reference itself, so later changes to that list show through this
     * object.
     */
    public ValidationError(ArrayList<ValidationErrorDescription> descriptions, String errorCode, String field) {
        this.descriptions = descriptions;
        this.errorCode = errorCode;
        this.field = field;
    }

    public static ValidationError parseValidationError(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, VALIDATION_ERROR);
        // descriptions stays null when no descriptions child appears, which differs from the empty
        // list parseDescriptions returns for an empty element.
        ArrayList<ValidationErrorDescription> descriptions = null;
        String errorCode = null;
        String field = null;

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            switch (name) {
                case DESCRIPTIONS:
                    descriptions = parseDescriptions(parser);
                    break;
                case ERROR_CODE:
                    errorCode = readText(parser);
                    break;
                case FIELD:
                    field = readText(parser);
                    break;
                default:
                    skip(parser);
                    break;
            }
        }

        return new ValidationError(descriptions, errorCode, field);
    }

    private static ArrayList<ValidationErrorDescription> parseDescriptions(XmlPullParser parser) throws XmlPullParserException, IOException {
        ArrayList<ValidationErrorDescription> descriptions = new ArrayList<ValidationErrorDescription>();

        // Children not named description are not passed to skip, so the loop continues through
        // their inner events. The first END_TAG met ends the list.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();
            if (name.equals(ValidationErrorDescription.DESCRIPTION)) {
                descriptions.add(ValidationErrorDescription.parseValidationError(parser));
            }
        }

        return descriptions;
    }

}
