// Stand-in for Google Play services location (com.google.android.gms.location.Geofence): a circle
// around a point that a GeofencingClient watches for a while.
package com.google.android.gms.location;

public final class Geofence {

    public static final int GEOFENCE_TRANSITION_ENTER = 1;
    public static final int GEOFENCE_TRANSITION_EXIT = 2;

    final double latitude;
    final double longitude;
    final float radius;
    final long expirationDuration;

    private Geofence(Builder builder) {
        latitude = builder.latitude;
        longitude = builder.longitude;
        radius = builder.radius;
        expirationDuration = builder.expirationDuration;
    }

    public static final class Builder {
        private double latitude;
        private double longitude;
        private float radius;
        private long expirationDuration;

        /** A proximity alert carries no id: the caller's PendingIntent tells the geofences apart. */
        public Builder setRequestId(String requestId) {
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            return this;
        }

        public Builder setExpirationDuration(long durationMillis) {
            expirationDuration = durationMillis;
            return this;
        }

        /** A proximity alert fires on entering and on leaving: the receiver reads which from the event. */
        public Builder setTransitionTypes(int transitionTypes) {
            return this;
        }

        public Geofence build() {
            return new Geofence(this);
        }
    }
}
