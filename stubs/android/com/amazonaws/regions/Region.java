// Stand-in for the AWS Android SDK (com.amazonaws.regions.Region): a region a client talks to.
package com.amazonaws.regions;

public final class Region {

    private final String mName;

    private Region(String name) {
        mName = name;
    }

    public static Region getRegion(Regions region) {
        return new Region(region.getName());
    }

    public String getName() {
        return mName;
    }
}
