/*
 * Serializable holder for a location result: five text fields and two coordinates. The text fields
 * start as empty strings and the coordinates start at 0. Setters fill the fields one by one, and
 * nothing here checks that city, cityName and cityCode agree with each other.
 */
package com.soltelor.milemex.event;

import java.io.Serializable;

/**
 * The device's position as LocationUtil found it. An empty event (no fix or no permission) has
 * empty strings and 0 coordinates; callers then use their defaults.
 */
public class LocationEvent implements Serializable {

    /**
     * The empty-string defaults let readers call isEmpty without a null check, as long as no
     * setter is given null.
     */
    private String cityCode = "";
    private String cityName = "";
    private String city = "";
    private String provinceName = "";
    private String address = "";
    private double latitude;
    private double longitude;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        // Prints only the code, city and coordinates; cityName, provinceName and address are left
        // out.
        return "LocationEvent{cityCode=" + cityCode + ", city=" + city + ", latitude=" + latitude
                + ", longitude=" + longitude + "}";
    }
}
