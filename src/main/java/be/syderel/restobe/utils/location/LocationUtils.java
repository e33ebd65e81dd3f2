/*
 * Helpers for the device's position. getDeviceLocation delivers the last known fix through a
 * LocationListener, and the has-methods check fine-location permission and whether location is
 * switched on. getDistanceToBusiness formats the straight-line distance to a Business. Every path
 * of getDeviceLocation ends in one callback, with nulls when there is no permission, no cached fix
 * or a failed task.
 */
package be.syderel.restobe.utils.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import be.syderel.restobe.dto.resto.Business;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public class LocationUtils {

	/**
	 * The lint warning is suppressed because getLastLocation is only reached after
	 * hasLocationPermission returns true.
	 */
	@SuppressWarnings("MissingPermission")
	public static void getDeviceLocation(Activity context, final LocationListener listener) {
		FusedLocationProviderClient locationProviderClient = LocationServices.getFusedLocationProviderClient(context);
		if (!hasLocationPermission(context)) {
			// Without permission the listener is called synchronously, before this method returns.
			listener.onLocationFound(null, null);
		}

		else {
			// Listeners registered with the activity are dropped when it stops, so a result that
			// arrives later is not delivered.
			locationProviderClient.getLastLocation().addOnSuccessListener(context, new OnSuccessListener<Location>() {
				@Override
				public void onSuccess(Location location) {
					if (location != null) {
						listener.onLocationFound(location.getLatitude(), location.getLongitude());
					} else {
						listener.onLocationFound(null, null);
					}
				}
			}).addOnFailureListener(context, new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					listener.onLocationFound(null, null);
				}
			});
		}
	}

	/**
	 * Only fine location counts; coarse permission alone returns false.
	 */
	public static boolean hasLocationPermission(Activity context) {
		return ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
				== PackageManager.PERMISSION_GRANTED;
	}

	public static boolean hasLocationEnabled(Activity context) {
		if (hasLocationPermission(context)) {

			if (Build.VERSION.SDK_INT >= 28) {
				LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
				return locationManager.isLocationEnabled();
			}

			// Older versions < SDK 28
			int locationMode = 0;

			try {
				// If the setting is missing, locationMode stays 0, which equals LOCATION_MODE_OFF,
				// so the result is false.
				locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}

			return (locationMode != Settings.Secure.LOCATION_MODE_OFF);
		}

		return false;
	}

	public static String getDistanceToBusiness(Business business, Double userLat, Double userLng) {
		// An unknown user position returns null, while a business without coordinates returns an
		// empty string.
		if (userLng == null || userLat == null) return null;

		if (business.getLat() == null || business.getLon() == null) return "";

		Location locationA = new Location("");
		locationA.setLatitude(userLat);
		locationA.setLongitude(userLng);

		Location locationB = new Location("");
		locationB.setLongitude(business.getLon());
		locationB.setLatitude(business.getLat());

		int meters = Math.round(locationA.distanceTo(locationB));

		// Round to hundreds
		meters = (meters / 100) * 100;

		if (meters >= 1000) {
			double km = meters / 1000.0;
			return km + " km";
		} else {
			return meters + " m";
		}
	}
}
