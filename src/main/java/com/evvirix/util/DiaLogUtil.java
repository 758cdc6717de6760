/*
 * Shows the map's filter dialog and posts its values, together with the user's position, as a JSON
 * body to /park/search/parking. On reply it replaces every map overlay with one marker per
 * returned park. MapviewFragment.isShow is the state shared with the map page. Replies arrive
 * through the MyHttpListener methods on the main thread, so the map is changed on the UI thread.
 */
package com.evvirix.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.evvirix.bean.MarkerOptionsBean;
import com.evvirix.fragment.MapviewFragment;
import com.evvirix.wp.R;
import com.lidroid.xutils.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 类注释 (地图的筛选对话框：按距离和空余车位筛选停车场，并画在地图上)
 */
public class DiaLogUtil implements MyHttpUtil.MyHttpListener {
	private Activity activity;
	private int layoutId;
	private LatLng latLng;
	private BaiduMap baiduMap;
	private MyHttpUtil myHttpUtil;

	public DiaLogUtil(Activity activity, int layoutId, LatLng latLng, BaiduMap baiduMap) {
		this.activity = activity;
		this.layoutId = layoutId;
		this.latLng = latLng;
		this.baiduMap = baiduMap;
		// Created with this object as its listener. Requests use the two-argument post, so each
		// one shows a progress dialog.
		myHttpUtil = new MyHttpUtil(activity, this);
	}

	/**
	 * An empty box sets no limit. While the filtered parks are shown, MapviewFragment.isShow is
	 * false, so neither map moves nor the map's timer fetch over them; cancelling the dialog sets
	 * it true again.
	 */
	public void showDialogAtNewLayout() {
		View view = LayoutInflater.from(activity).inflate(layoutId, null);
		final EditText distance = (EditText) view.findViewById(R.id.shaixuan_distance);
		final EditText leftCount = (EditText) view.findViewById(R.id.shaixuan_leftcount);
		new AlertDialog.Builder(activity).setTitle("筛选停车场").setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// isShow is set before the request goes out, so a map move during the wait
						// cannot fetch over the filtered result.
						MapviewFragment.isShow = false;
						myHttpUtil.postHttpRequest("/park/search/parking",
								setParam(distance.getText().toString(), leftCount.getText().toString()));
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MapviewFragment.isShow = true;
					}
				}).show();
	}

	/**
	 * Builds the JSON body. Both filter values are sent exactly as typed, with no trimming or
	 * number check, and parkingName is always empty.
	 */
	private RequestParams setParam(String distance, String portLeftCount) {
		RequestParams params = new RequestParams();
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("userLocationlongitude", latLng.longitude);
		hashMap.put("userLocationlatitude", latLng.latitude);
		hashMap.put("distance", distance);
		hashMap.put("portLeftCount", portLeftCount);
		hashMap.put("parkingName", "");
		try {
			// If the checked exception is ever thrown, the body is left unset and MyHttpUtil posts
			// an empty request.
			params.setBodyEntity(new StringEntity(new JSONObject(hashMap).toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * Whether the navigation engine runs on this CPU: it ships ARM libraries only.
	 */
	public static boolean isCpuSup() {
		// Any ABI name starting with arm matches, so armeabi-v7a and arm64-v8a both count. A
		// device that lists only x86 ABIs returns false.
		for (String abi : Build.SUPPORTED_ABIS) {
			if (abi.startsWith("arm")) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onStartSend() {
	}

	@Override
	public void onProgress(long total, long current, boolean isUploading) {
	}

	@Override
	public void responseSuccess(String result) {
		// The first parsed entry is a status record, not a park. Code 1001 means success. Any
		// other code shows that record's error message and leaves the map unchanged.
		List<MarkerOptionsBean> list = ParJsonUtil.getMarkList(result);
		if (list.get(0).getResultcode() != 1001) {
			Toast.makeText(activity, list.get(0).getErrormessage(), Toast.LENGTH_LONG).show();
			return;
		}
		list.remove(0);
		// clear removes every overlay on the map, including markers added elsewhere, before the
		// filtered parks are drawn.
		baiduMap.clear();
		for (MarkerOptionsBean bean : list) {
			Bundle bundle = new Bundle();
			// Each marker carries its bean in extraInfo under the key MarkerOptionsBean, so a
			// marker-click handler can read it back.
			bundle.putSerializable("MarkerOptionsBean", bean);
			baiduMap.addOverlay(new MarkerOptions().position(bean.getLocation()).title(bean.getParkingname())
					.extraInfo(bundle).icon(BitmapDescriptorFactory.fromResource(bean.getIconid())));
		}
	}

	@Override
	public void responseFail(String exceptionCode, String errormsg) {
		// Shows the raw code and message from MyHttpUtil: an HTTP status such as 404, or an
		// exception class name.
		Toast.makeText(activity, "exceptionCode==" + exceptionCode + "errormsg==" + errormsg, Toast.LENGTH_LONG).show();
	}
}
