/*
 * Shows a list of parking lots near the device's position and refreshes it on a timer. The
 * location helper posts message 0 with a LatLng to the handler, which stores the position and
 * requests nearby parks. A Timer posts TIMERON every 20 seconds, and that repeats the request once
 * a position is known. The search button sends either the nearby request or a name search. Each
 * reply reaches responseSuccess, which rebuilds the list and its adapter. Tapping a row turns the
 * entry back into a ParkingBean and switches to the shared detail fragment with it as arguments.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.evvirix.adapter.ParkingFragmentAdapter;
import com.evvirix.bean.MarkerOptionsBean;
import com.evvirix.bean.ParkingBean;
import com.evvirix.interfaceutil.WhichFragmentListenerInterface;
import com.evvirix.util.AllTopMenu;
import com.evvirix.util.BottomStyleUtil;
import com.evvirix.util.LocationUtil;
import com.evvirix.util.MyHttpUtil;
import com.evvirix.util.ParJsonUtil;
import com.evvirix.util.ProgressDiaLogUtil;
import com.evvirix.util.TopIconClickInterface;
import com.evvirix.wp.R;
import com.lidroid.xutils.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 停车场模块
 */
@SuppressLint("ValidFragment")
public class ParkingFragment extends Fragment implements MyHttpUtil.MyHttpListener,TopIconClickInterface{
	private ListView parkingList;
	private BaseAdapter adapter;
	/**
	 * Entries behind the adapter. responseSuccess replaces this reference with each parsed reply,
	 * so the row click listener always indexes the latest reply.
	 */
	private List<MarkerOptionsBean> list=new ArrayList<MarkerOptionsBean>();
	private WhichFragmentListenerInterface whichFragmentListener;
	private MyHttpUtil myHttpUtil;
	/**
	 * Endpoint for the nearby-parks request, used by the first location fix, every timer refresh
	 * and a search with empty text.
	 */
	private String nameMethod="/getNearParks";
	private EditText serch_edit;
	private TextView serchBtn;
	private ImageView topIcon;//顶部的图标
	private TextView topTitle;//顶部的标题 
	private ImageView topRightIcon;//右上角的图标
	private AllTopMenu allTopMenu;
	/**
	 * Code the timer task posts so the refresh request runs on the handler's thread rather than on
	 * the Timer thread.
	 */
	public static final int TIMERON=110;
	private Timer timer;
	private String keywords; //停车场关键字
	private ProgressDiaLogUtil progressDiaLogUtil;
	public ParkingFragment(WhichFragmentListenerInterface listenerInterface) {
		this.whichFragmentListener = listenerInterface;
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// On show, this registers again as the current non-removable fragment, restores the shared
		// top bar and bottom tab, and starts a fresh refresh timer. On hide the timer is
		// cancelled, so no refreshes run while another fragment is visible.
		if(!hidden){
			whichFragmentListener.getCurrentFragment(this);
            whichFragmentListener.isRemove(false);
            allTopMenu=new AllTopMenu(getActivity(), "停车场", false, true);
            topTitle.setText("停车场");
            topIcon.setImageResource(R.mipmap.topicon);
            topRightIcon.setVisibility(View.GONE);
            BottomStyleUtil.setBackGround(BottomStyleUtil.HOME_PARKING,getActivity());
            // A cancelled Timer cannot be rescheduled, so a new one is made each time. Ticks fall
            // 20 s, 40 s, 60 s and so on after showing.
            timer=new Timer();
    		timer.schedule(new MyTimeTask(), 20*1000,20*1000);
		}else{
			if(timer!=null){
				timer.cancel();
				timer=null;
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_parking, container, false);
		// initVar must run first: it builds the adapter that initView attaches and the HTTP helper
		// that the search button uses.
		initVar();
		initView(view);
		return view;
	}
	@SuppressLint("NewApi")
	private void initView(View view) {

		serchBtn=(TextView) view.findViewById(R.id.serchBtn);
		serch_edit=(EditText) view.findViewById(R.id.serch_edit);
		allTopMenu=new AllTopMenu(getActivity(), "停车场", false, true);
		// The top bar views are looked up in the activity rather than this fragment's layout,
		// because other fragments share them.
		topTitle=(TextView) getActivity().findViewById(R.id.toptitle);
		topIcon=(ImageView) getActivity().findViewById(R.id.topicon);
		topRightIcon=(ImageView)getActivity().findViewById(R.id.topicon_right);
		
		topTitle.setText("停车场");
		topIcon.setImageResource(R.mipmap.topicon);
		topRightIcon.setVisibility(View.GONE);
		
		parkingList=(ListView) view.findViewById(R.id.parkingList);
		parkingList.setAdapter(adapter);
		parkingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				Bundle bundle=new Bundle();
				// The detail fragment receives a Serializable copy of the row plus its LatLng.
				// Flag 1 tells the detail fragment's back action to return to this list.
				bundle.putSerializable("markerOptionsBean", recoverBean(list.get(position)));
				bundle.putParcelable("LatLng",list.get(position).getLocation());
				bundle.putInt("flag", 1);
				BottomStyleUtil.parkingDetailFragment.setArguments(bundle);
				BottomStyleUtil.fragmentUtil.changeFragment(BottomStyleUtil.currentFragment, BottomStyleUtil.parkingDetailFragment, BottomStyleUtil.currentRemove);
			}

			
		});
		serchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keywords = serch_edit.getText().toString();
				// Empty text asks for nearby parks; any other text searches by name. latLng is
				// filled only by handler message 0; before it, nothing is asked.
				if (latLng == null) {
					Toast.makeText(getActivity(), "正在定位，请稍后再试", Toast.LENGTH_SHORT).show();
				}else if (keywords.equals("")) {//为空默认获取路线周边停车场信息
					myHttpUtil.postHttpRequest(nameMethod, setParam(latLng));
				}else {//根据关键字查询路线周边是否有停车场，若有则显示停车场信息
					myHttpUtil.postHttpRequest("/park/search/parking", setSearchParam(latLng));
				}
			}
		});
	}
	//恢复停车场原来的样子
	public	ParkingBean recoverBean(MarkerOptionsBean markerOptionsBean){
		// Copies each shown field into a new ParkingBean and splits the LatLng into separate
		// longitude and latitude values, so the row can travel in a Bundle.
		ParkingBean parkingBean=new ParkingBean();
		parkingBean.setTelphoneNum(markerOptionsBean.getTelphoneNum());
		parkingBean.setCount(markerOptionsBean.getCount());
		parkingBean.setAllcount(markerOptionsBean.getAllcount());
		parkingBean.setParkingType(markerOptionsBean.getParkingType());
		parkingBean.setParkingPrice(markerOptionsBean.getParkingPrice());
		parkingBean.setParkingDescription(markerOptionsBean.getParkingDescription());
		parkingBean.setParkingAddress(markerOptionsBean.getParkingAddress());
		parkingBean.setParkingImageUrl(markerOptionsBean.getParkingImageUrl());
		parkingBean.setLongitude(markerOptionsBean.getLocation().longitude);
		parkingBean.setLatitude(markerOptionsBean.getLocation().latitude);
		parkingBean.setParkingname(markerOptionsBean.getParkingname());
		parkingBean.setIconTest(markerOptionsBean.getIconTest());
		return parkingBean;
	}
	private void initVar() {
		// Starts the first refresh timer. Ticks request nothing until a position has arrived.
		timer=new Timer();
		timer.schedule(new MyTimeTask(), 20*1000,20*1000);
		BottomStyleUtil.setBackGround(BottomStyleUtil.HOME_PARKING,getActivity());
		progressDiaLogUtil = new ProgressDiaLogUtil(getActivity());
		whichFragmentListener.getCurrentFragment(this);
        whichFragmentListener.isRemove(false);
        myHttpUtil=new MyHttpUtil(getActivity(), this);
        adapter=new ParkingFragmentAdapter(list, getActivity());
		// The location helper reports through handler with message 0, carrying the position under
		// "LatLng". That message triggers the first list request.
		new LocationUtil(getActivity(), handler);
	}
	/**
	 * Last known position. It is null until message 0 arrives, and the search button and the timer
	 * both check it before requesting.
	 */
	LatLng latLng;
	public Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// Message 0 is a location fix: the position is stored, then nearby parks are
			// requested.
			if(msg.what==0){
				latLng=msg.getData().getParcelable("LatLng");
				myHttpUtil.postHttpRequest(nameMethod, setParam(latLng)); //第一次进入是弹出对话框	
			}
			if (msg.what==TIMERON) {//定时器获取实时停车场信息
				if (latLng!=null) {
					// setParam opens the progress dialog on this path too, so a refresh shows it
					// every 20 seconds until the reply closes it.
					myHttpUtil.postHttpRequest(nameMethod, setParam(latLng),false);
				}
			}
		};
	};
	
	private RequestParams setParam(LatLng latLng) {
		// Builds a JSON body holding the position and a fixed radius. The map holds doubles, so
		// the radius goes out as 10000.0. Opening the dialog here means every request built from
		// these params shows it.
		progressDiaLogUtil.show();
		RequestParams params=new RequestParams();
		HashMap<String, Double> hashMap=new HashMap<>();
		hashMap.put("longitude", latLng.longitude);
		hashMap.put("latitude", latLng.latitude);
		hashMap.put("radius", (double)10000);
		JSONObject jsonObject=new JSONObject(hashMap);
		try {
			params.setBodyEntity(new StringEntity(jsonObject.toString(),"UTF-8"));
		} catch (UnsupportedEncodingException e) {
		
			e.printStackTrace();
		}
		return params;
	}

	
	/**
	 * Runs on the Timer's background thread, so it only posts TIMERON. The handler then sends the
	 * request on its own thread.
	 */
	class MyTimeTask extends TimerTask {
		@Override
		public void run() {
			handler.sendEmptyMessage(TIMERON);
		}
	}
	private RequestParams setSearchParam(LatLng latLng) {
		progressDiaLogUtil.show();
		RequestParams params=new RequestParams();
		// A raw map lets string and double values mix. distance and portLeftCount go out as empty
		// strings, and parkingName carries the typed search text.
		HashMap hashMap=new HashMap<>();
		hashMap.put("userLocationlongitude", latLng.longitude);
		hashMap.put("userLocationlatitude", latLng.latitude);
		hashMap.put("distance", "");
		hashMap.put("portLeftCount", "");
		hashMap.put("parkingName", keywords);
		JSONObject jsonObject=new JSONObject(hashMap);
		try {
			params.setBodyEntity(new StringEntity(jsonObject.toString(),"UTf-8"));
		} catch (UnsupportedEncodingException e) {
		
			e.printStackTrace();
		}
		return params;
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
	public void onDestroy() {
		super.onDestroy();
		Log.e("testfragment", "停车场挂了");
		// Stops the refresh timer when the fragment is destroyed, so no further ticks are posted
		// to the handler.
		if (timer!=null) {
			timer.cancel();
			timer=null;
		} 
	}
	@Override
	public void onStartSend() {
	}
	@Override
	public void onProgress(long total, long current, boolean isUploading) {
		
	}
	@Override
	public void responseSuccess(String result) {
		// The first parsed entry carries the result code and message, not a parking lot. With code
		// 1001 it is removed, and the remaining entries become the list.
		list=ParJsonUtil.getMarkList(result);
		progressDiaLogUtil.cancel();
		if (list.get(0).getResultcode()==1001) {
			list.remove(0);
			adapter.notifyDataSetChanged();
			replaceIconTest();
			// A new adapter is built on the replaced list, because the old adapter still holds the
			// previous list reference.
			adapter=new ParkingFragmentAdapter(list, getActivity());
			parkingList.setAdapter(adapter);
		}else {
			// Any other code shows the first entry's error message. The list field still holds
			// that parsed reply.
			Toast.makeText(getActivity(), list.get(0).getErrormessage(), Toast.LENGTH_LONG).show();
		}
		Log.e("result", result);
	}
	@Override
	public void responseFail(String exceptionCode,String errormsg) {
		Log.e("exceptionCode", exceptionCode+errormsg);
		// Closes the progress dialog that setParam or setSearchParam opened.
		progressDiaLogUtil.cancel();
	}
	@Override
	public void back() {
	}
	
	private int[] imgsTest = {R.mipmap.icon1,R.mipmap.icon2,R.mipmap.icon3,R.mipmap.icon4,R.mipmap.icon5,
			R.mipmap.icon6,R.mipmap.icon7,R.mipmap.icon8,R.mipmap.icon9};
	private void replaceIconTest(){
		// Row i gets icon i for the first nine rows, and every later row gets the first icon. For
		// example, 12 rows get icons 1 to 9, then icon 1 three times. Addresses containing either
		// of two district names have that name replaced by a third.
		if(list!=null&&list.size()>0){
			for(int i=0;i<list.size();i++){
				if(i<imgsTest.length){
					list.get(i).setIconTest(imgsTest[i]);
				}else{
					list.get(i).setIconTest(imgsTest[0]);
				}
				String parkAddress=list.get(i).getParkingAddress();
				if(parkAddress!=null&&parkAddress.contains("亭湖区")){
					list.get(i).setParkingAddress(parkAddress.replaceAll("亭湖区", "城南新区"));
				}else if(parkAddress!=null&&parkAddress.contains("盐都区")){
					list.get(i).setParkingAddress(parkAddress.replaceAll("盐都区", "城南新区"));
				}
			}
		}
	}
}
