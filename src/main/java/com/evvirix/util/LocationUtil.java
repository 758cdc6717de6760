/*
 * Wraps a Baidu LocationClient set to bd09ll coordinates. Each fix becomes message 0 on the
 * caller's Handler, and then the client stops, so each start yields one fix. The constructor
 * starts at once. startLocation asks for another fix later, and cancelLocation stops one that has
 * not yet arrived.
 */
package com.evvirix.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNRoutePlanNode;

/**
 * 类注释 (定位一次，把结果作为消息0交给handler)
 */
public class LocationUtil implements BDLocationListener {
	private LocationClient locationClient;
	private Handler handler;

	/**
	 * Starts one fix at once. The message's data holds "LatLng" (parcelable) and "sNode", a route
	 * node of the same point (serializable).
	 */
	public LocationUtil(Context context, Handler handler) {
		this.handler = handler;
		locationClient = new LocationClient(context);
		locationClient.registerLocationListener(this);
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		locationClient.setLocOption(option);
		locationClient.start();
	}

	public void startLocation() {
		locationClient.start();
	}

	public void cancelLocation() {
		locationClient.stop();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		Bundle bundle = new Bundle();
		// LatLng takes latitude first, while BNRoutePlanNode takes longitude first. Both receive
		// the same point.
		bundle.putParcelable("LatLng", new LatLng(location.getLatitude(), location.getLongitude()));
		bundle.putSerializable("sNode", new BNRoutePlanNode(location.getLongitude(), location.getLatitude(),
				"我的位置", null, BNRoutePlanNode.CoordinateType.BD09LL));
		// obtainMessage ties the message to this handler, so it is handled on the handler's
		// thread, whatever thread the SDK calls back on.
		Message message = handler.obtainMessage(0);
		message.setData(bundle);
		handler.sendMessage(message);
		locationClient.stop();
	}
}
