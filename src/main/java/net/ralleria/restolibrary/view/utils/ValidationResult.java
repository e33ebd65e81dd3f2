/*
 * The outcome of a Validator: whether the value is valid and, if not, the message to show.
 */
package net.ralleria.restolibrary.view.utils;

public class ValidationResult {

	private final boolean valid;
	private final String message;

	public ValidationResult(boolean valid, String message) {
		this.valid = valid;
		this.message = message;
	}

	public boolean isValid() {
		return valid;
	}

	public String getMessage() {
		return message;
	}
}
