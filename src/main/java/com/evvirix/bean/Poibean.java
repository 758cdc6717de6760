/*
 * Serializable holder for one POI search hit, filled by setters. ArroundListAdpter reads it to
 * show the name, address, phone and the distance rounded down to whole metres.
 */
package com.evvirix.bean;

import java.io.Serializable;

/**
 * One nearby business found by the POI search. The distance from the search centre is kept as
 * text in metres.
 */
public class Poibean implements Serializable {
	private String merchantsname;
	private String uid;
	private String addressName;
	private String telphoneNumeber;
	private boolean hasCaterDetails;
	/**
	 * Kept as text, so readers must parse it. ArroundListAdpter calls Double.parseDouble on it
	 * every time it draws the row.
	 */
	private String distance;

	public String getMerchantsname() {
		return merchantsname;
	}

	public void setMerchantsname(String merchantsname) {
		this.merchantsname = merchantsname;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAddressName() {
		return addressName;
	}

	public void setAddressName(String addressName) {
		this.addressName = addressName;
	}

	public String getTelphoneNumeber() {
		return telphoneNumeber;
	}

	public void setTelphoneNumeber(String telphoneNumeber) {
		this.telphoneNumeber = telphoneNumeber;
	}

	public void setHasCaterDetails(boolean hasCaterDetails) {
		this.hasCaterDetails = hasCaterDetails;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
}
