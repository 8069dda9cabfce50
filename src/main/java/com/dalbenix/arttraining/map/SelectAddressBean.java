/*
 * Every field is final and set once by the constructor, and the class is Serializable, so a picked
 * address can be passed between screens in an Intent or Bundle.
 */
package com.dalbenix.arttraining.map;

import java.io.Serializable;

/**
 * 地图选择的地址
 */
public class SelectAddressBean implements Serializable {
    private final String province;
    private final String city;
    private final String area;
    private final String address;
    private final String lat;
    private final String lng;

    /**
     * All six parameters are Strings, so swapping lat and lng, or city and area, still compiles;
     * keep the order province, city, area, address, lat, lng. The coordinates stay as text and
     * must be parsed for numeric use.
     */
    public SelectAddressBean(String province, String city, String area, String address, String lat, String lng) {
        this.province = province;
        this.city = city;
        this.area = area;
        this.address = address;
        this.lat = lat;
        this.lng = lng;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getAddress() {
        return address;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
