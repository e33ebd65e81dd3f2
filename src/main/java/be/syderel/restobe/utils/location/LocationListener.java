/*
 * Callback for a looked-up position; LocationUtils passes two nulls when none is found.
 */
package be.syderel.restobe.utils.location;

public interface LocationListener {

	void onLocationFound(Double latitude, Double longitude);

}
