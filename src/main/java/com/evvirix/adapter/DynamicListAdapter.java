/*
 * Binds DynamicNews items to rows that show a title, a publish time and a picture loaded by
 * Universal Image Loader. The constructor builds an ImageLoaderUtil only for its side effect:
 * filling that class's static loader and options, with icon_moren as the placeholder. It then
 * copies both into fields, so this adapter keeps the options from the time it was built.
 */
package com.evvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvirix.bean.DynamicNews;
import com.evvirix.util.ImageLoaderUtil;
import com.evvirix.wp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * List adapter rendering one news item per row; the list is kept by reference.
 */
public class DynamicListAdapter extends BaseAdapter {

	private List<DynamicNews> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public DynamicListAdapter(List<DynamicNews> list, Context context) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		// The new object is discarded; only the static fields it sets are needed. This line must
		// therefore run before the two reads below.
		new ImageLoaderUtil(context, R.mipmap.icon_moren);
		imageLoader = ImageLoaderUtil.mImageLoader;
		options = ImageLoaderUtil.options;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_dynamic, null);
			viewHold = new ViewHold();
			viewHold.title = (TextView) convertView.findViewById(R.id.dynamic_title);
			viewHold.time = (TextView) convertView.findViewById(R.id.dynamic_time);
			viewHold.img = (ImageView) convertView.findViewById(R.id.dynamic_img);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		DynamicNews dynamicNews = list.get(position);
		viewHold.title.setText(dynamicNews.getTitle());
		viewHold.time.setText(dynamicNews.getPublishTime());
		// displayImage loads in the background. Under these options, icon_moren fills the view
		// while loading, when the URL is empty and when loading fails, and decoded images are
		// cached in memory.
		imageLoader.displayImage(dynamicNews.getImgUrl(), viewHold.img, options);
		return convertView;
	}

	/**
	 * Holds one row's views and is stored in the row's tag.
	 */
	class ViewHold {
		private TextView title;
		private TextView time;
		private ImageView img;
	}
}
