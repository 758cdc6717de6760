/*
 * Polls the device position every 30 seconds while the service is started. Once the position is
 * more than 200 m from the last point used, it posts that position to a nearby-parking endpoint
 * and shows a notification with the nearest one or two car parks and their free spaces. A Timer
 * task sends message 1 to the handler, which asks a new LocationUtil for a fix. A message 0
 * carrying a LatLng is compared with the stored baseline, and the server's reply is handled in
 * responseSuccess, which sorts the parks by distance from the latest fix.
 */
package com.evvirix;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.evvirix.bean.MarkerOptionsBean;
import com.evvirix.util.LocationUtil;
import com.evvirix.util.MyHttpUtil;
import com.evvirix.util.NotificationUtil;
import com.evvirix.util.ParJsonUtil;
import com.lidroid.xutils.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class MyService extends Service implements MyHttpUtil.MyHttpListener {

	private MyHttpUtil myHttpUtil;
	private NotificationUtil notificationUtil;

	/**
	 * Static, so both points are shared by every instance of the service: latLng_old is the
	 * baseline for the 200 m test, and latLng_new is the latest fix, which getOrd measures the
	 * parks from.
	 */
	public static LatLng latLng_old = null;
	public static LatLng latLng_new = null;
	/**
	 * Whole metres between the baseline and the latest fix, truncated by the int cast.
	 */
	public int distance = 0;
	private List<MarkerOptionsBean> list;
	private List<MarkerOptionsBean> list_ord;
	/**
	 * Notification text of the last shown result: the nearest and second nearest entries joined by
	 * "@". It stays empty until the first successful reply.
	 */
	private String messageString_old="";
	private String messageString_new="";
	/**
	 * Concatenated names of the parks in the last notification; a later reply whose names
	 * concatenate to the same string shows nothing.
	 */
	private String messaeParkingName_old="";
	private String messaeParkingName_new="";
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// Every start call builds new helpers and schedules another Timer, cancelling the one held
		// in timer, so one Timer runs however often the service is started.
		myHttpUtil = new MyHttpUtil(this, this);
		notificationUtil = new NotificationUtil(this);
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		// The first tick comes one second after start, then one every 30 000 ms, so a location is
		// requested twice a minute.
		timer.schedule(new MyTimeTask(), 1000, 30000);
		return super.onStartCommand(intent, flags, startId);
	}
	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onStartSend() {

	}

	@Override
	public void onProgress(long total, long current, boolean isUploading) {

	}

	private Timer timer;
	class MyTimeTask extends TimerTask{

		@Override
		public void run() {
			handler.sendEmptyMessage(1);
		}
		
	}
	
	/**
	 * The parsed list begins with a status entry rather than a park. Code 1001 means success, and
	 * that entry is removed before the parks are used; any other code shows the entry's error
	 * message in a toast.
	 */
	@Override
	public void responseSuccess(String result) {
		
		list=ParJsonUtil.getMarkList(result);
		if (list.get(0).getResultcode()==1001) {
			list.remove(0);
			if (list.size()>0) {
				
				// getOrd sorts list itself and returns it, so list and list_ord are the same
				// object and the text below is built nearest first.
				list_ord = getOrd(list);

				if (TextUtils.isEmpty(messageString_old)) {
					switch (list.size()) {
					case 1:
						// With one park the text ends in "@", so split("@", -1) yields the name
						// line and an empty second line. The -1 limit keeps that trailing empty
						// string; without it, index 1 would throw.
						messageString_old=list.get(0).getParkingname()+",空余："+list.get(0).getCount()+"@";
						
						messaeParkingName_old=list.get(0).getParkingname();
						break;
					case 2:
						messageString_old=list.get(0).getParkingname()+",空余："+list.get(0).getCount()+"@"+
						list.get(1).getParkingname()+",空余："+list.get(1).getCount();
						messaeParkingName_old=list.get(0).getParkingname()+
								list.get(1).getParkingname();
						break;
					// With three or more parks, only the two nearest are shown.
					default:
						messageString_old=list.get(0).getParkingname()+",空余："+list.get(0).getCount()+"@"+
							list.get(1).getParkingname()+",空余："+list.get(1).getCount();
						messaeParkingName_old=list.get(0).getParkingname()+
								list.get(1).getParkingname();
						break;
					}
					notificationUtil.showNotification_Up16(messageString_old.split("@", -1)[0], messageString_old.split("@", -1)[1]);
				}else {
					switch (list.size()) {
					case 1:
						messageString_new=list.get(0).getParkingname()+",空余："+list.get(0).getCount()+"@";
						messaeParkingName_new=list.get(0).getParkingname();
						break;
					case 2:
						messageString_new=list.get(0).getParkingname()+",空余："+list.get(0).getCount()+"@"+
						list.get(1).getParkingname()+",空余："+list.get(1).getCount();
						messaeParkingName_new=list.get(0).getParkingname()+
								list.get(1).getParkingname();
						break;
					default:
						messageString_new=list.get(0).getParkingname()+",空余："+list.get(0).getCount()+"@"+
							list.get(1).getParkingname()+",空余："+list.get(1).getCount();
						messaeParkingName_new=list.get(0).getParkingname()+
								list.get(1).getParkingname();
						break;
					}
					// Compared by names only, so a change in free spaces at the same parks does
					// not notify again.
					if (messaeParkingName_new.equals(messaeParkingName_old)) {
						return;
					}else {
						notificationUtil.showNotification_Up16(messageString_new.split("@", -1)[0], messageString_new.split("@", -1)[1]);
						messageString_old=messageString_new;
						messaeParkingName_old=messaeParkingName_new;
					}
					
					
				}
				
				
			}
		}else {
			Toast.makeText(MyService.this, list.get(0).getErrormessage(), Toast.LENGTH_LONG).show();
		}
		
		Log.e("result", result);
		
	}
	/**
	 * Sets each entry's distance to whole metres from latLng_new, so a latest fix must exist; for
	 * example, 1234.8 m is stored as 1234. The list passed in is then sorted and returned.
	 */
	private List<MarkerOptionsBean> getOrd(List<MarkerOptionsBean> list){
		for (int i = 0; i < list.size(); i++) {
			int distancei=(int)DistanceUtil.getDistance(latLng_new, list.get(i)
					.getLocation());
			list.get(i).setDistance(distancei);
			
			Log.e("distancei", ""+ (int) DistanceUtil.getDistance(latLng_new, list
					.get(i).getLocation()));
		}
		// Sorts in place by distance, nearest first
		Collections.sort(list,new Comparator<MarkerOptionsBean>() {

			@Override
			public int compare(MarkerOptionsBean lhs, MarkerOptionsBean rhs) {

				return lhs.getDistance() < rhs.getDistance() ? -1 : (lhs
						.getDistance() == rhs.getDistance() ? 0 : 1);
			}
		});
		for (int i = 0; i < list.size(); i++) {
			int distancej=(int)DistanceUtil.getDistance(latLng_new, list.get(i)
					.getLocation());
			list.get(i).setDistance(distancej);
			
			Log.e("distancej", ""+ (int) DistanceUtil.getDistance(latLng_new, list
					.get(i).getLocation()));
		}
		
		return list;
	}
	@Override
	public void responseFail(String exceptionCode, String errormsg) {

	}

	private String nameMethod = "/getNearParks";

	/**
	 * Builds a JSON body holding the given longitude and latitude and a radius of 3000.0, encoded
	 * as UTF-8. If the entity cannot be built, the params are returned without a body.
	 */
	private RequestParams setParam(LatLng latLng) {
		RequestParams params = new RequestParams();
		HashMap<String, Double> param = new HashMap<String, Double>();
		param.put("longitude", latLng.longitude);
		param.put("latitude", latLng.latitude);
		param.put("radius", 3000.0);

		JSONObject jsonObject = new JSONObject(param);

		try {
			params.setBodyEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return params;

	}

	// what 0: a location result arrived; what 1: request a new location
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				Bundle bundle = msg.getData();
				// The first fix only sets the baseline, so no request is sent until a later fix is
				// more than 200 m from it.
				if (latLng_old == null) {
					latLng_old = bundle.getParcelable("LatLng");
				} else {

					latLng_new = bundle.getParcelable("LatLng");

					distance = (int) DistanceUtil.getDistance(latLng_old,
							latLng_new);

					// The baseline moves only when a request is sent, so the 200 m test is from
					// where the last request was sent: three steps of 150 m trigger one.
					if (distance > 200) {

						latLng_old = latLng_new;
						myHttpUtil.postHttpRequest(nameMethod,
								setParam(latLng_new), false);

					}

				}
			}
			if (msg.what == 1) {
				// Passes this handler to a new LocationUtil on each tick.
				new LocationUtil(MyService.this, handler);
			}

		}

	};
	@Override
	public void onDestroy() {
		super.onDestroy();
		// A stopped service polls no more.
		timer.cancel();

		// The static points are cleared so that a restarted service takes its first fix as a fresh
		// baseline.
		latLng_old = null;
		latLng_new = null;
		
	}

}
