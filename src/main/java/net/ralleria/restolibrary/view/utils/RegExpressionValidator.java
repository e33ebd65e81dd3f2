/*
 * Validator of an EditText's text against a regular expression (e.g. an e-mail address). An empty
 * text is valid unless the field is required; a disabled validator accepts everything.
 */
package net.ralleria.restolibrary.view.utils;

import android.widget.EditText;

import java.util.regex.Pattern;

public class RegExpressionValidator implements Validator {

	private final EditText source;
	private final Pattern pattern;
	private boolean enabled = true;
	/**
	 * Defaults to true, so an empty field fails until setRequired(false) is called.
	 */
	private boolean required = true;
	private String requiredMessage;
	private String faultMessage;

	public RegExpressionValidator(EditText source, String regex) {
		this.source = source;
		this.pattern = Pattern.compile(regex);
	}

	@Override
	public void setEnabled(boolean bEnabled) {
		enabled = bEnabled;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public boolean isRequired() {
		return required;
	}

	@Override
	public void setRequired(boolean required) {
		this.required = required;
	}

	@Override
	public void setRequiredMessage(String strRequiredMessage) {
		requiredMessage = strRequiredMessage;
	}

	@Override
	public void setFaultMessage(String strFaultMessage) {
		faultMessage = strFaultMessage;
	}

	@Override
	public ValidationResult validate() {
		// Trimmed before any check, so a field of only spaces counts as empty, and surrounding
		// spaces never make a match fail.
		String text = source.getText().toString().trim();
		if (!enabled) {
			return new ValidationResult(true, null);
		}
		if (text.length() == 0) {
			// Required and empty gives (false, requiredMessage). Not required and empty gives
			// (true, null), and the pattern is never tried.
			return new ValidationResult(!required, required ? requiredMessage : null);
		}
		// matches() needs the whole trimmed text to fit the pattern, not just a part of it:
		// "[a-z]+" rejects "ab1".
		boolean valid = pattern.matcher(text).matches();
		// The message stays null when setFaultMessage was never called.
		return new ValidationResult(valid, valid ? null : faultMessage);
	}

	@Override
	public Object getSource() {
		return source;
	}
}
