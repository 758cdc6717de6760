/*
 * Serializable holder for one car park's details, filled through setters and read back through
 * getters. The string fields and iconTest have getters. The image URL and the two coordinates have
 * setters only.
 */
package com.evvirix.bean;

import java.io.Serializable;

/**
 * A car park as the detail page shows it. Counts, type and price are kept as the strings
 * received; iconTest is a drawable resource id.
 */
public class ParkingBean implements Serializable {
	private String parkingname;
	private String telphoneNum;
	/**
	 * count and allcount are both kept as the text received. Any arithmetic on them, such as
	 * allcount minus count, needs parsing first.
	 */
	private String count;
	private String allcount;
	private String parkingType;
	private String parkingPrice;
	private String parkingDescription;
	private String parkingAddress;
	private String parkingImageUrl;
	/**
	 * Plain doubles that stay 0 until set. Because 0 is a real coordinate, a park whose position
	 * was never set cannot be told apart from one at 0, 0.
	 */
	private double longitude;
	private double latitude;
	/**
	 * Holds a drawable or mipmap resource id from this app's R class. It is 0 until set, and 0 is
	 * never a valid resource id.
	 */
	private int iconTest;

	public String getParkingname() {
		return parkingname;
	}

	public void setParkingname(String parkingname) {
		this.parkingname = parkingname;
	}

	public String getTelphoneNum() {
		return telphoneNum;
	}

	public void setTelphoneNum(String telphoneNum) {
		this.telphoneNum = telphoneNum;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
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

	public String getParkingPrice() {
		return parkingPrice;
	}

	public void setParkingPrice(String parkingPrice) {
		this.parkingPrice = parkingPrice;
	}

	public String getParkingDescription() {
		return parkingDescription;
	}

	public void setParkingDescription(String parkingDescription) {
		this.parkingDescription = parkingDescription;
	}

	public String getParkingAddress() {
		return parkingAddress;
	}

	public void setParkingAddress(String parkingAddress) {
		this.parkingAddress = parkingAddress;
	}

	public void setParkingImageUrl(String parkingImageUrl) {
		this.parkingImageUrl = parkingImageUrl;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public int getIconTest() {
		return iconTest;
	}

	public void setIconTest(int iconTest) {
		this.iconTest = iconTest;
	}
}
