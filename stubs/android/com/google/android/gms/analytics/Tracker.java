/*
 * Stand-in for Google Analytics' Tracker (play-services-analytics-impl, not served): the older
 * version only declares fields of this type and never calls it.
 */
package com.google.android.gms.analytics;

public class Tracker {
}
