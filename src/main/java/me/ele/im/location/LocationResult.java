/*
 * Carries a picked location between components as a Parcelable: snapshot file path, name, address,
 * latitude and longitude. writeToParcel and the Parcel constructor must keep the same order (path,
 * name, address, latitude, longitude); changing only one side shifts fields on read. CREATOR is
 * the static field the platform uses to rebuild instances and arrays.
 */
package me.ele.im.location;

import android.os.Parcel;
import android.os.Parcelable;

public class LocationResult implements Parcelable {
    private String filePath;
    private double latitude;
    private double longitude;
    private String locationName;
    private String locationAddress;

    public String getFilePath() {
        return filePath;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    /**
     * Reads in exactly the order writeToParcel writes.
     */
    protected LocationResult(Parcel in) {
        filePath = in.readString();
        locationName = in.readString();
        locationAddress = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    /**
     * Argument order is name, address, then latitude and longitude, not the field declaration
     * order.
     */
    public LocationResult(String filePath, String locationName, String locationAddress, double latitude, double longitude) {
        this.filePath = filePath;
        this.locationName = locationName;
        this.locationAddress = locationAddress;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        dest.writeString(locationName);
        dest.writeString(locationAddress);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    @Override
    public int describeContents() {
        // Zero: no file descriptors or other special objects are written.
        return 0;
    }

    public static final Creator<LocationResult> CREATOR = new Creator<LocationResult>() {
        @Override
        public LocationResult createFromParcel(Parcel in) {
            return new LocationResult(in);
        }

        @Override
        public LocationResult[] newArray(int size) {
            return new LocationResult[size];
        }
    };
}
