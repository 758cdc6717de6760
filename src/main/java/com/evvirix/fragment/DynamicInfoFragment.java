/*
 * Shows a paged, pull-to-refresh list of news near the device and opens a detail fragment when an
 * item is tapped. Nothing is requested until LocationUtil reports a position to the handler, which
 * always loads page 1 as a refresh. onLoad and onRefresh set offset and isLoad, then loadData
 * posts a JSON body built by getParams. responseSuccess uses isLoad to either append to mData or
 * replace it, and then ends the list's loading state. Location tracking starts when the fragment
 * is shown and stops when it is hidden or destroyed.
 */
package com.evvirix.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.evvirix.adapter.DynamicListAdapter;
import com.evvirix.bean.DynamicNews;
import com.evvirix.interfaceutil.WhichFragmentListenerInterface;
import com.evvirix.util.AllTopMenu;
import com.evvirix.util.AutoListView;
import com.evvirix.util.BottomStyleUtil;
import com.evvirix.util.FragmentUtil;
import com.evvirix.util.LocationUtil;
import com.evvirix.util.MyHttpUtil;
import com.evvirix.util.ParJsonUtil;
import com.evvirix.wp.R;
import com.lidroid.xutils.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;

@SuppressLint("ValidFragment")
public class DynamicInfoFragment extends Fragment implements AutoListView.OnLoadListener,AutoListView.OnRefreshListener,MyHttpUtil.MyHttpListener{

	private static final String ARG_PARAM1 = "param1";//设置的两个参数
	private static final String ARG_PARAM2 = "param2";
	private String mParam1;
	private String mParam2;
	private FragmentUtil fragmentUtil;//切换Fragment的工具类
	private AutoListView lv;//列表控件
	private MyHttpUtil myHttpUtil;//进行网络请求的工具类
	private BaseAdapter adapter;//新闻列表适配器
	private List<DynamicNews> mData;//获取到的数据
	private AllTopMenu allTopMenu;
	private String urlName;
	private WhichFragmentListenerInterface whichFragmentListener;
	private int pageSize = AutoListView.pageSize;
	/**
	 * Either "REFRESH" or "LOAD"; responseSuccess and responseFail use it to choose between
	 * replacing and appending, and to know which spinner to stop.
	 */
	private String isLoad = "REFRESH";
	/**
	 * One-based page number sent as "offset"; page 1 means the first pageSize items.
	 */
	private int offset = 1;
	private LocationUtil locationUtil;
	/**
	 * Null until the first location fix; loadData sends nothing while it is null.
	 */
	private LatLng latLng;
	private Fragment dynamicDetailFragment;//二级界面

	@SuppressLint("ValidFragment")
	public DynamicInfoFragment(WhichFragmentListenerInterface whichFragmentListener){
		this.whichFragmentListener = whichFragmentListener;
		whichFragmentListener.isRemove(false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dynamicinfo, container, false);
		allTopMenu = new AllTopMenu(getActivity(), "动态信息", false, true);
		initVar();
		// Only starts location lookup; the first page is requested from the handler once a fix
		// arrives.
		initData(""+offset);
		initView(view);
		return view;
	}
	private void initData(String offset) {
		locationUtil = new LocationUtil(getActivity(), handler);//定位工具类获取经纬度
	}
	private RequestParams getParams(String offset,LatLng latLng){
		RequestParams params = new RequestParams();
		double radius =10000;
		double longitude = latLng.longitude;
		double latitude = latLng.latitude;
		// The body is built by hand; with offset "1" the output looks like
		// {"dynamicnews":"dynamicNews","pageSize":N,"offset":1,"longitude":...,"latitude":...,"radius":10000.0},
		// the radius printed as a double.
		StringBuilder input = new StringBuilder();
		input.append("{\"dynamicnews\":");
		input.append("\"dynamicNews\"");
		input.append(",\"pageSize\":");
		input.append(pageSize);
		input.append(",\"offset\":");
		input.append(offset);
		input.append(",\"longitude\":");
		input.append(longitude);
		input.append(",\"latitude\":");
		input.append(latitude);
		input.append(",\"radius\":");
		input.append(radius);
		input.append("}");
		try {
			params.setBodyEntity(new StringEntity(input.toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return params;
	}
	public void initVar() {
		whichFragmentListener.getCurrentFragment(this);
		whichFragmentListener.isRemove(false);
		// The detail fragment is the shared instance from BottomStyleUtil, so each tap overwrites
		// its arguments before switching.
		dynamicDetailFragment = BottomStyleUtil.dynamicDetailFragment;
		fragmentUtil = new FragmentUtil(getActivity(), R.id.fragment_main);
		urlName = "/dynamicNews/queryList";
		//进行网络请求写上本类名
		myHttpUtil = new MyHttpUtil(getActivity(),this);

	}
	public void initView(View view) {
		lv = (AutoListView) view.findViewById(R.id.dynamicList);

		mData = new ArrayList<DynamicNews>();
		adapter = new DynamicListAdapter(mData, getActivity());
		lv.setAdapter(adapter);
		lv.setOnLoadListener(this);
		lv.setOnRefreshListener(this);
		//设置动态界面topMenu相应的东西
		getActivity().findViewById(R.id.topicon_right).setVisibility(View.GONE);
		TextView titleText = (TextView) getActivity().findViewById(R.id.toptitle);
		titleText.setText("动态信息");

		//条目点击事件
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Bundle bundle = new Bundle();
				// The list position is one above the data index, so position 1 maps to
				// mData.get(0); with two items position 3 gives index 2, which is not less than
				// the size, so the toast is shown instead.
				if(position-1>=mData.size()){
					Toast.makeText(getActivity(), "数据已加载完", Toast.LENGTH_LONG).show();
				}else {
					bundle.putSerializable("dynamicNews", mData.get(position-1));
					dynamicDetailFragment.setArguments(bundle);
					fragmentUtil.changeFragment(DynamicInfoFragment.this, dynamicDetailFragment);
				}
			}
		});
	}
	//处理定位结果
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each fix with what 0 resets paging and reloads page 1, so a new location replaces
			// the current list.
			if(msg.what == 0){
				latLng = msg.getData().getParcelable("LatLng");
				offset = 1;
				isLoad = "REFRESH";
				myHttpUtil.postHttpRequest(urlName, getParams(""+offset,latLng));
			}
		}
	};
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			whichFragmentListener.getCurrentFragment(this);//把当前的Fragment交给接口
			whichFragmentListener.isRemove(false);
			allTopMenu = new AllTopMenu(getActivity(), "动态信息", false, true);
			getActivity().findViewById(R.id.topicon_right).setVisibility(View.GONE);//动态信息没有对应的加号
			TextView titleText = (TextView) getActivity().findViewById(R.id.toptitle);
			titleText.setText("动态信息");
			BottomStyleUtil.setBackGround(BottomStyleUtil.HOME_MESSAGE,getActivity());
			// Location runs only while the fragment is visible; hiding cancels it.
			locationUtil.startLocation();
		}else {
			locationUtil.cancelLocation();
		}
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onLoad() {
		// isLoad is set after the request is posted, and must already read LOAD when the reply is
		// handled in responseSuccess.
		offset++;
		loadData(""+offset);
		isLoad = "LOAD";
	}
	private void loadData(String offset) {
		if (latLng == null) {//还没有定位结果，定位后handler会请求第一页
			return;
		}
		myHttpUtil.postHttpRequest(urlName, getParams(offset,latLng));//请求指定页的数据
	}

	@Override
	public void onRefresh() {
		offset = 1;
		loadData("1");
		isLoad = "REFRESH";
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		locationUtil.cancelLocation();
	}
	@Override
	public void onStartSend() {

	}

	@Override
	public void onProgress(long total, long current, boolean isUploading) {

	}
	/**
	 * 网络请求返回信息
	 **/
	@Override
	public void responseSuccess(String result) {
		
		List<DynamicNews> list = ParJsonUtil.getDynamicNewsList(result);
		// LOAD appends the new page after the existing items, while REFRESH clears mData first;
		// both hand the page's count to lv.
		if(isLoad.equals("LOAD")){
			for(int i=0;i<list.size();i++){
				mData.add(list.get(i));
			}
			lv.onLoadComplete();//加载结束了
			lv.setResultSize(list.size());
			adapter.notifyDataSetChanged();
		}else if(isLoad.equals("REFRESH")){
			mData.clear();//清空数据
			for(int i=0;i<list.size();i++){
				mData.add(list.get(i));
			}
			lv.onRefreshComplete();//下拉刷新完毕
			lv.setResultSize(list.size());
			adapter.notifyDataSetChanged();
		}
		Log.e("tAG", "RESULT"+result);
	}
	@Override
	public void responseFail(String exceptionCode, String errormsg) {
		Toast.makeText(getActivity(), "Fail， exceptionCode ==" + exceptionCode
				+errormsg ,  Toast.LENGTH_SHORT).show();
		if(isLoad.equals("LOAD")){
			// For example, a failed request for page 3 moves offset back to 2, so the next onLoad
			// asks for page 3 again.
			offset--;//这一页没有取到，下次还取这一页
			lv.onLoadComplete();
		}else {
			// A failed refresh only stops the pull spinner; offset stays at 1 and mData is left
			// unchanged.
			lv.onRefreshComplete();
		}
	}

}
