/*
 * Binds the caller's Poibean list to ListView rows. Row views are recycled through a holder kept
 * in each row's tag, so findViewById runs only when a row is first inflated. The list is read on
 * every call, so the caller can change it and then call notifyDataSetChanged to redraw.
 */
package com.evvirix.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvirix.bean.Poibean;
import com.evvirix.wp.R;

import java.util.List;

/**
 * List adapter rendering one nearby business per row; the list is kept by reference.
 */
public class ArroundListAdpter extends BaseAdapter {

	private List<Poibean> list;
	private LayoutInflater inflater;

	public ArroundListAdpter(Activity activity, List<Poibean> list) {
		this.list = list;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are only positions, so they do not stay stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_arround, null);
			viewHold = new ViewHold();
			viewHold.name = (TextView) convertView.findViewById(R.id.arround_name);
			viewHold.address = (TextView) convertView.findViewById(R.id.arround_address);
			viewHold.distance = (TextView) convertView.findViewById(R.id.arround_distance);
			viewHold.phone = (TextView) convertView.findViewById(R.id.arround_phone);
			// The holder is stored in the view's tag, so a recycled row (the else branch) reuses
			// the views it already looked up.
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		Poibean poibean = list.get(position);
		viewHold.name.setText(poibean.getMerchantsname());
		viewHold.address.setText("地址：" + poibean.getAddressName());
		// The distance is text in metres, such as "1234.5", shown in whole metres.
		viewHold.distance.setText((int) Double.parseDouble(poibean.getDistance()) + "米");
		viewHold.phone.setText("电话：" + poibean.getTelphoneNumeber());
		return convertView;
	}

	/**
	 * Holds the four text views of one inflated row. One holder is created per inflated view.
	 */
	class ViewHold {
		private TextView name;
		private TextView address;
		private TextView distance;
		private TextView phone;
	}
}
