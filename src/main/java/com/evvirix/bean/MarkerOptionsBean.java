/*
 * Holds the data for one parking location shown as a map marker: its coordinates, name, address,
 * description, price, image URL, phone number, counts, type, free flag, distance and icon ids,
 * plus a result code and error message. Each field has one plain getter and setter pair with no
 * validation, defaults or derived values. Counts and the free flag are kept as strings, while
 * distance and the icon ids are ints.
 */
package com.evvirix.bean;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

public class MarkerOptionsBean implements Serializable {
    private LatLng location;
    private String parkingname;
	private String errormessage;
    private String parkingAddress;
    private String parkingDescription;
    private String parkingPrice;

    private String parkingImageUrl;
    private String telphoneNum;
    private String count;
    private String parkingType;

    private String allcount;
    /**
     * The only capitalised field, so setParkingId assigns it without "this." because the parameter
     * name differs in case.
     */
    private String ParkingId;

    /**
     * Distance as a whole number, with no unit set here; it starts at 0 until setDistance is
     * called.
     */
    private int distance;
	private int iconid;

    private int iconTest;
    /**
     * Free or not, kept as text; the getter returns exactly what was set, null if never set.
     */
    private String isfree;

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getIsfree() {
        return isfree;
    }

    public void setIsfree(String isfree) {
        this.isfree = isfree;
    }

    public String getParkingDescription() {
        return parkingDescription;
    }

    public void setParkingDescription(String parkingDescription) {
        this.parkingDescription = parkingDescription;
    }

    public String getParkingPrice() {
        return parkingPrice;
    }

    public void setParkingPrice(String parkingPrice) {
        this.parkingPrice = parkingPrice;
    }

    public String getParkingImageUrl() {
        return parkingImageUrl;
    }

    public void setParkingImageUrl(String parkingImageUrl) {
        this.parkingImageUrl = parkingImageUrl;
    }

    public String getTelphoneNum() {
        return telphoneNum;
    }

    public void setTelphoneNum(String telphoneNum) {
        this.telphoneNum = telphoneNum;
    }

    public String getParkingId() {
        return ParkingId;
    }

    public void setParkingId(String parkingId) {
        ParkingId = parkingId;
    }

    public String getAllcount() {
        return allcount;
    }

    public void setAllcount(String allcount) {
        this.allcount = allcount;
    }

    public String getParkingType() {
        return parkingType;
    }

    public void setParkingType(String parkingType) {
        this.parkingType = parkingType;
    }

    public String getParkingAddress() {
        return parkingAddress;
    }

    public void setParkingAddress(String parkingAddress) {
        this.parkingAddress = parkingAddress;
    }

    public String getParkingname() {
        return parkingname;
    }

    public void setParkingname(String parkingname) {
        this.parkingname = parkingname;
    }

    /**
     * resultcode is declared further down, after its accessors; Java allows this, so it behaves
     * like the fields above.
     */
    public int getResultcode() {
        return resultcode;
    }

    public void setResultcode(int resultcode) {
        this.resultcode = resultcode;
    }

    /**
     * An int, so it reads 0 when never set, unlike the string fields, which read null.
     */
    private int resultcode;


	public String getErrormessage() {
		return errormessage;
	}

	public void setErrormessage(String errormessage) {
		this.errormessage = errormessage;
	}

	public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public int getIconid() {
        return iconid;
    }

    public void setIconid(int iconid) {
        this.iconid = iconid;
    }

    public int getIconTest() { return iconTest; }

    public void setIconTest(int iconTest) { this.iconTest = iconTest; }
}
