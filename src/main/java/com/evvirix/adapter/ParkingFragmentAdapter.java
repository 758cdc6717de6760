/*
 * Feeds an AdapterView with a list of car parks, one row per park showing its name, icon, total
 * and free spaces, phone number, type and address. A row's child views are looked up once when it
 * is inflated and cached in a ViewHold stored as the view's tag, so recycled rows skip
 * findViewById.
 */
package com.evvirix.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvirix.bean.MarkerOptionsBean;
import com.evvirix.util.ImageLoaderUtil;
import com.evvirix.wp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ParkingFragmentAdapter extends BaseAdapter {

	/**
	 * Held by reference, so changes to this list appear after the owner calls
	 * notifyDataSetChanged.
	 */
	private List<MarkerOptionsBean> list;
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageLoaderUtil loaderUtil;

	public ParkingFragmentAdapter(List<MarkerOptionsBean> list, Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		initVar();
	}

	/**
	 * Builds the image helper with a default icon resource, then reads the loader and display
	 * options from ImageLoaderUtil's static fields.
	 */
	private void initVar() {
		loaderUtil = new ImageLoaderUtil(context, R.mipmap.icon_moren);
		imageLoader = ImageLoaderUtil.mImageLoader;
		options = ImageLoaderUtil.options;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the bean, so a caller wanting the entry has to index the list
		// itself.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		if (convertView == null) {

			// Inflated with a null parent, so the row root's layout parameters are not resolved
			// against the list.
			convertView = inflater.inflate(R.layout.listitem_parkingfragment,
					null);
			viewHold = new ViewHold();

			viewHold.textview_parkingName = (TextView) convertView
					.findViewById(R.id.textview_parkingName);
			viewHold.imageview_parkingicon = (ImageView) convertView
					.findViewById(R.id.imageview_parkingicon);
			viewHold.textview_parkingAddress = (TextView) convertView
					.findViewById(R.id.textview_parkingAddress);
			viewHold.textview_parkingLeftcount = (TextView) convertView
					.findViewById(R.id.textview_parkingLeftcount);
			viewHold.textview_parkingType = (TextView) convertView
					.findViewById(R.id.textview_parkingType);
			viewHold.textview_parkingTelphoneNum = (TextView) convertView
					.findViewById(R.id.textview_parkingTelphoneNum);

			convertView.setTag(viewHold);
		} else {

			viewHold = (ViewHold) convertView.getTag();
		}
		viewHold.textview_parkingName.setText(list.get(position)
				.getParkingname());

		Log.d("SUN", "===========imgUrl=" + list.get(position).getParkingImageUrl());		
		
		// getIconTest is used as a drawable resource id; a value that is not in the app's
		// resources makes getDrawable throw.
		viewHold.imageview_parkingicon.setImageDrawable(context.getResources().getDrawable(list.get(position).getIconTest()));
		 
		viewHold.textview_parkingLeftcount.setText("总车位："
				+ list.get(position).getAllcount() + "," + "剩余车位："
				+ list.get(position).getCount());

		viewHold.textview_parkingTelphoneNum.setText("联系电话："
				+ list.get(position).getTelphoneNum());

		// The type is a numeric string: 0 is indoor, 1 outdoor, 2 a multi-storey garage or other.
		// Text that is not an integer makes parseInt throw a NumberFormatException.
		int style = Integer.parseInt(list.get(position).getParkingType());
		if (style == 0) {
			viewHold.textview_parkingType.setText("停车场类型：室内停车场");
		}
		if (style == 1) {
			viewHold.textview_parkingType.setText("停车场类型：室外停车场");
		}
		if (style == 2) {
			viewHold.textview_parkingType.setText("停车场类型：立体车库或者其他");
		}

		viewHold.textview_parkingAddress.setText("地址："
				+ list.get(position).getParkingAddress());

		return convertView;
	}

	/**
	 * Holds the six child views of one row and is stored as that row's tag.
	 */
	class ViewHold {
		private TextView textview_parkingName;
		private ImageView imageview_parkingicon;
		private TextView textview_parkingAddress;
		private TextView textview_parkingLeftcount;
		private TextView textview_parkingType;
		private TextView textview_parkingTelphoneNum;

	}

}
