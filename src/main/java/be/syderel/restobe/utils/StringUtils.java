package be.syderel.restobe.utils;

import android.content.Context;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber.PhoneNumber;

import java.util.ArrayList;

import org.apache.commons.text.StringEscapeUtils;

public class StringUtils {

	public static String getStringsSeparatedBySequence(ArrayList<String> strings, String separator) {
		StringBuilder finalString = new StringBuilder();
		if (strings != null && strings.size() > 0) {
			for (String string : strings) {
				// Empty entries are skipped; a null entry throws.
				if (!string.equals("")) {
				    finalString.append(StringEscapeUtils.unescapeHtml4(string)).append(separator);
                }
			}

			// Check if the last character(s) equals separator, remove it
			while (separator.length() > 0 && finalString.length() >= separator.length()
					&& finalString.substring(finalString.length() - separator.length(), finalString.length()).equals(separator)) {
				finalString.delete(finalString.length() - separator.length(), finalString.length());
			}
		}
		return finalString.toString();
	}

	public static boolean isEmpty(String text) {
		// The literal text "null" also counts as empty.
		return text == null || text.equals("") || text.equals("null");
	}

	/**
	 * Validates a phone number to see if it is a valid phone number in the phone number format. This
	 * should be used whenever a phone number needs to be validated.
	 * The format must contain country prefix. (+32, +33, etc.)
	 *
	 * @return Returns a true when the phone number is valid.
	 */
	public static boolean isValidPhoneNumber(Context context, String number) {
		// Check if it is a valid number with international calling code
		PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.createInstance(context);
		// Without a leading '+' the number is rejected, as parsing uses no default region.
		if (number != null && number.length() > 0 && number.charAt(0) == '+') {
			try {
				PhoneNumber parsedNumber = phoneNumberUtil.parse(number, null);
				return phoneNumberUtil.isValidNumber(parsedNumber);
			} catch (NumberParseException e) {
				e.printStackTrace();
				return false;
			}
		}

		return false;
	}
}
