/*
 * Shows one news item that DynamicInfoFragment hands over in the fragment arguments under the key
 * "dynamicNews": title, content, publish time and an image loaded through Universal Image Loader.
 * onCreateView must run initData first to read the item, then initVar to set up the loader and top
 * menu, then initView to fill the views. The back icon returns to the list fragment held in
 * BottomStyleUtil.
 */
package com.evvirix.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvirix.bean.DynamicNews;
import com.evvirix.interfaceutil.WhichFragmentListenerInterface;
import com.evvirix.util.AllTopMenu;
import com.evvirix.util.BottomStyleUtil;
import com.evvirix.util.ImageLoaderUtil;
import com.evvirix.util.TopIconClickInterface;
import com.evvirix.wp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 显示从动态信息列表传过来的数据
 *
 */
@SuppressLint("ValidFragment")
public class DynamicDetailFragment extends Fragment implements TopIconClickInterface {

	private WhichFragmentListenerInterface whichFragmentListener;
	private AllTopMenu allTopMenu;
	private TextView title,content,time;
	private ImageView img;
	private DisplayImageOptions options;// 显示图片的设置
	private ImageLoader imageLoader;
	private ImageLoaderUtil loaderUtil;
	private DynamicNews dynamicNews;

	@SuppressLint("ValidFragment")
	public DynamicDetailFragment(WhichFragmentListenerInterface whichFragmentListener){
		this.whichFragmentListener = whichFragmentListener;
		// Sets isRemove(true) already at construction, before any view exists; initVar and
		// onHiddenChanged set it again.
		whichFragmentListener.isRemove(true);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dynamicdetail, null);
		initData();
		initVar();
		initView(view);
		return view;
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			whichFragmentListener.getCurrentFragment(this);
			whichFragmentListener.isRemove(true);
			allTopMenu = new AllTopMenu(getActivity(), "动态信息", true,false,this);
		}
	}
	//从参数中取出列表传过来的数据
	private void initData() {
		if(getArguments()!=null){
			// The key matches the one DynamicInfoFragment uses with putSerializable; with no
			// arguments dynamicNews stays null.
			dynamicNews = (DynamicNews) getArguments().get("dynamicNews");
		}
	}
	private void initVar() {
		whichFragmentListener.getCurrentFragment(this);
		whichFragmentListener.isRemove(true);
		// The instance is built first so the static mImageLoader and options read on the next two
		// lines are ready.
		loaderUtil = new ImageLoaderUtil(getActivity(), R.mipmap.icon_moren);
		imageLoader = ImageLoaderUtil.mImageLoader;
		options = ImageLoaderUtil.options;
		allTopMenu = new AllTopMenu(getActivity(), "动态信息", true,false,this);
	}

	private void initView(View view) {
		title = (TextView) view.findViewById(R.id.title);
		content = (TextView) view.findViewById(R.id.content);
		time = (TextView) view.findViewById(R.id.time);
		img = (ImageView) view.findViewById(R.id.img);

		// Needs dynamicNews to be set, so the arguments must be attached before this fragment's
		// view is created.
		title.setText(dynamicNews.getTitle());
		content.setText(dynamicNews.getContent());
		time.setText(dynamicNews.getPublishTime());
		imageLoader.displayImage(dynamicNews.getImgUrl(), img, options);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void back() {
		// Back always returns to the list fragment, whichever fragment opened this one.
		BottomStyleUtil.fragmentUtil.changeFragment(BottomStyleUtil.currentFragment, BottomStyleUtil.dynameicInfoFragment, BottomStyleUtil.currentRemove);
	}

}
