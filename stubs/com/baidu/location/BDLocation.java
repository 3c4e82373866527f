// Stand-in for the Baidu location SDK's BDLocation: one fix reported by a LocationClient.
package com.baidu.location;

public final class BDLocation {

    private final double latitude;
    private final double longitude;
    private final float radius;
    private final float direction;
    private final String city;
    private final Address address;

    BDLocation(double latitude, double longitude, float radius, float direction, String city, Address address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.direction = direction;
        this.city = city;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return radius;
    }

    /** Heading in degrees clockwise from north. */
    public float getDirection() {
        return direction;
    }

    /** Null unless the option asked for the address. */
    public String getCity() {
        return city;
    }

    public Address getAddress() {
        return address;
    }
}
