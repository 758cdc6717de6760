/*
 * Turns JSON reply strings from the server into lists and values, and saves some reply fields in
 * shared preferences. Each method parses its own string with org.json. A malformed reply is caught
 * and its stack trace printed, leaving an empty list, -1 or null, or nothing stored or shown. The
 * methods read the top-level status, message and body of a reply, each taking only what it needs.
 */
package com.evvirix.util;

import android.content.Context;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.evvirix.bean.DynamicNews;
import com.evvirix.bean.MarkerOptionsBean;
import com.evvirix.wp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类注释 （解析网络返回的数据）
 */
public class ParJsonUtil {
	/**
	 * 
	 * 方法注释 （获取从服务器返回的停车场信息列表）
	 * 
	 * @param result
	 * @return
	 */
	public static List<MarkerOptionsBean> getMarkList(String result) {
		List<MarkerOptionsBean> markList = new ArrayList<MarkerOptionsBean>();
		try {
			JSONObject reObject = new JSONObject(result);
			int status = reObject.getInt("status");
			String errorMeaage = reObject.getString("message");
			// The first list entry is not a parking lot: it only carries status and message, so
			// the markers start at index 1. An unparseable string gives an empty list. A reply
			// without a body array gives a list holding just this entry.
			MarkerOptionsBean markerOptionsBean = new MarkerOptionsBean();
			markerOptionsBean.setResultcode(status);
			markerOptionsBean.setErrormessage(errorMeaage);
			markList.add(markerOptionsBean);
			JSONArray bodyarray = reObject.getJSONArray("body");
			for (int i = 0; i < bodyarray.length(); i++) {
				MarkerOptionsBean markerOptionsBean1 = new MarkerOptionsBean();
				// Every lot gets the same green marker icon, whatever its free-space count.
				markerOptionsBean1.setIconid(R.mipmap.greenmark);
				markerOptionsBean1.setLocation(new LatLng(bodyarray
						.getJSONObject(i).getDouble("latitude"), bodyarray
						.getJSONObject(i).getDouble("longitude")));
				markerOptionsBean1.setCount(bodyarray.getJSONObject(i)
						.getString("portLeftCount"));
				markerOptionsBean1.setParkingname(bodyarray.getJSONObject(i)
						.getString("name"));
				markerOptionsBean1.setParkingId(bodyarray.getJSONObject(i)
						.getString("id"));
				markerOptionsBean1.setParkingAddress(bodyarray.getJSONObject(i)
						.getString("position"));
				markerOptionsBean1.setAllcount(bodyarray.getJSONObject(i)
						.getString("portCount"));
				markerOptionsBean1.setParkingType(bodyarray.getJSONObject(i)
						.getString("type"));
				// Phone number, picture and description are optional, and a missing key leaves an
				// empty string. Every other key is required, and a missing one throws out of the
				// loop, keeping only the lots parsed before it. For example, with three lots where
				// the second lacks charge, the list holds the header and the first lot.
				try {
					markerOptionsBean1.setTelphoneNum(bodyarray
							.getJSONObject(i).getString("number"));
				} catch (Exception e) {
					markerOptionsBean1.setTelphoneNum("");
				}
				try {
					markerOptionsBean1.setParkingImageUrl(bodyarray
							.getJSONObject(i).getString("pictureUri"));
				} catch (Exception e) {
					markerOptionsBean1.setParkingImageUrl("");
				}
				try {
					markerOptionsBean1.setParkingDescription(bodyarray
							.getJSONObject(i).getString("description"));
				} catch (Exception e) {
					markerOptionsBean1.setParkingDescription("");
				}
				markerOptionsBean1.setParkingPrice(bodyarray.getJSONObject(i)
						.getString("charge"));
				markerOptionsBean1.setIsfree(bodyarray.getJSONObject(i)
						.getString("isFree"));
				markList.add(markerOptionsBean1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return markList;
	}

	/**
	 * 
	 * 方法注释 （获取返回值）
	 * 
	 * @param result
	 * @return
	 */
	public static int getStatusCode(String result) {
		// -1 is returned when the string does not parse or has no integer status.
		int status = -1;
		try {
			JSONObject reObject = new JSONObject(result);
			status = reObject.getInt("status");
			// Status is already set before message is read, so a reply lacking message still
			// returns its status; the message value is discarded.
			reObject.getString("message");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return status;

	}

	/**
	 * 
	 * 方法注释 （获取登陆时的 提示信息）
	 * 
	 * @param result
	 * @return
	 */
	public static String getLoginMessage(String result, Context context) {
		String errorMeaage = null;
		try {
			JSONObject reObject = new JSONObject(result);
			// The message is taken before body is read. A reply whose body is missing still
			// returns its message but stores nothing, and a reply without message returns null.
			errorMeaage = reObject.getString("message");
			JSONObject bodyObject = reObject.getJSONObject("body");
			setShareprences(bodyObject, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return errorMeaage;

	}

	/**
	 * 
	 * 方法注释 （将从服务器得到用户信息 保存到本地）
	 * 
	 * @param bodyObject
	 */

	private static void setShareprences(JSONObject bodyObject, Context context) {
		// "number" is required: without it nothing below is stored, ISLOGIN included. Photo and
		// nickname are skipped silently when absent.
		SharePerenceUtil sharePerenceUtil = new SharePerenceUtil(context);
		try {
			sharePerenceUtil.setPerenecs(SharePerenceUtil.PHONENUMBER,
					bodyObject.getString("number"));
			try {
				sharePerenceUtil.setPerenecs("photoUrl",
						bodyObject.getString("headerUri"));
			} catch (Exception e) {
			}
			try {
				sharePerenceUtil.setPerenecs(SharePerenceUtil.NICKNAME,
						bodyObject.getString("nickname"));
			} catch (Exception e) {
			}
			sharePerenceUtil.setPerenecs(SharePerenceUtil.ISLOGIN, true);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 
	 * 方法注释 （获取 动态资讯列表）
	 * 
	 * @param result
	 * @return
	 */
	public static List<DynamicNews> getDynamicNewsList(String result) {
		List<DynamicNews> mList = new ArrayList<DynamicNews>();
		try {
			JSONObject rObject = new JSONObject(result);
			// Only the body array is read. Each item needs all six keys, and the first item
			// lacking one ends parsing, keeping the items before it.
			JSONArray bodyArray = rObject.getJSONArray("body");
			for (int i = 0; i < bodyArray.length(); i++) {
				DynamicNews dynamicNews = new DynamicNews();
				dynamicNews.setTitle(bodyArray.getJSONObject(i).getString(
						"header"));
				dynamicNews.setId(bodyArray.getJSONObject(i).getString("id"));
				dynamicNews.setPublishTime(bodyArray.getJSONObject(i)
						.getString("date"));
				dynamicNews.setImgUrl((bodyArray.getJSONObject(i)
						.getString("pictureUri")));
				dynamicNews.setContent((bodyArray.getJSONObject(i)
						.getString("content")));
				dynamicNews.setParkId((bodyArray.getJSONObject(i)
						.getString("parkId")));
				mList.add(dynamicNews);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;

	}

	/**
	 * 
	 * 方法注释 （设置头像）
	 */
	public static void setPhotoImage(String string, Context context) {
		try {
			JSONObject object = new JSONObject(string);
			// Status is compared as text; getString also turns a numeric 1001 into "1001". On
			// success, the first entry of body.uri replaces the stored photoUrl, the key login
			// fills from headerUri. Any other status shows the server message as a short toast.
			if (object.getString("status").equals("1001")) {
				JSONObject object2 = object.getJSONObject("body");
				SharePerenceUtil sharePerenceUtil = new SharePerenceUtil(
						context);
				sharePerenceUtil.setPerenecs("photoUrl",
						object2.getJSONArray("uri").get(0).toString());
			} else {
				Toast.makeText(context, object.getString("message"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the other methods, this one needs an instance. It returns the message, or null when
	 * the string does not parse or has no message.
	 */
	public String getBackMessage(String string) {
		try {
			JSONObject object = new JSONObject(string);
			return object.getString("message");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
