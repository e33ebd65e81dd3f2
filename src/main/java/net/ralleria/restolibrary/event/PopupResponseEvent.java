/*
 * Told the answer of a popup (null when it was dismissed without one).
 */
package net.ralleria.restolibrary.event;

public interface PopupResponseEvent {

	void response(Object data);
}
