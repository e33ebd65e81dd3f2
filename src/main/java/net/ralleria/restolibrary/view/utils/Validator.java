package net.ralleria.restolibrary.view.utils;

/**
 * Contract for a switchable validator with a required flag, required and fault messages, a source
 * object, and a validate call returning a ValidationResult.
 */
public interface Validator {

	public void setEnabled(boolean bEnabled);

	public boolean isEnabled();

	public boolean isRequired();

	public void setRequired(boolean required);

	public void setRequiredMessage(String strRequiredMessage);

	public void setFaultMessage(String strFaultMessage);

	public ValidationResult validate();


		public Object getSource();



}
