/*
 * Callback that receives a true or false keyboard-visibility flag.
 */
package be.syderel.restobe.utils;

public interface KeyboardListener {

	void keyboardStateChanged(boolean opened);

}
