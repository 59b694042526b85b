/*
 * Holds the latitude/longitude pair that DeviceInfo.getLatLng returns.
 */
package org.welbetra;

class LatLng{
    public LatLng(double lat , double lng)
    {
        latitude = lat;
        longitude = lng;
    }

    public double latitude = 0;
    public double longitude = 0;
}
