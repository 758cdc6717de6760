/*
 * Runs Baidu nearby POI searches for a keyword around a point, shows the results as a paged list
 * and opens a detail page for a tapped row. startSearch stores the keyword, centre, page and mode,
 * then sends the query. poiListener turns the returned POIs into Poibean rows in list_result and
 * posts message 0. The handler then merges them into list_all, which backs the adapter, replacing
 * its rows on refresh and appending on load. Tapping a row requests that POI's details; when they
 * arrive, a Bundle is filled for the shared detail fragment held by BottomStyleUtil.
 */
package com.evvirix.util;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.evvirix.adapter.ArroundListAdpter;
import com.evvirix.bean.Poibean;
import com.evvirix.wp.R;

import java.util.ArrayList;
import java.util.List;

public class ArroundListUtil implements AutoListView.OnRefreshListener,AutoListView.OnLoadListener{
	private AutoListView surroundlist;
	private View view;
	public Activity activity;
	/**
	 * Results asked for per page; after a load, the handler passes that page's actual row count to
	 * the list through setResultSize.
	 */
	public static int pageSize =10;
	private int offset=0;
	private PoiSearch mPoiSearch;
	private BaseAdapter adapter;
	private List<Poibean> list_all=new ArrayList<Poibean>();
	private List<Poibean> list_result=new ArrayList<Poibean>();
	private String LoadingStyle="refresh";//加载数据方式
	private ProgressDiaLogUtil pdu;
	private LatLng latlng;
	private String keywords;
	private int mposition;
	private int flag=0;
	/**
	 * The merge runs here, on the looper of the thread that created this object, after poiListener
	 * has filled list_result; "refresh" replaces every row in list_all, while "load" appends the
	 * new page after the existing rows.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if(LoadingStyle.equals("refresh")){//刷新
					list_all.clear();
					list_all.addAll(list_result);
					surroundlist.onRefreshComplete();
					adapter.notifyDataSetChanged();
				}
				if(LoadingStyle.equals("load")){//加载
					list_all.addAll(list_result);
					surroundlist.onLoadComplete();
					surroundlist.setResultSize(list_result.size());
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		};
	};
	
	OnGetPoiSearchResultListener poiListener=new OnGetPoiSearchResultListener() {
		
		@Override
		public void onGetPoiResult(PoiResult result) {
			// A null, not-found or failed result only shows a toast and ends the list's refresh or
			// load, so list_all keeps its previous rows; a load that found nothing ends the list.
			if (result != null&&result.error == SearchResult.ERRORNO.NO_ERROR) {
			list_result.clear();
			List<PoiInfo> list=result.getAllPoi();
			for (PoiInfo P : list) {
				Poibean poibean=new Poibean();
				poibean.setMerchantsname(P.name);
				poibean.setUid(P.uid);
				poibean.setAddressName(P.address);
				poibean.setTelphoneNumeber(P.phoneNum);
				poibean.setHasCaterDetails(P.hasCaterDetails);
				// Straight-line distance from the search centre to the POI, stored as the text
				// form of a double.
				poibean.setDistance(""+DistanceUtil.getDistance(latlng, P.location));
				list_result.add(poibean);
			}
			handler.sendEmptyMessage(0);
			}else{
				Toast.makeText(activity, "未找到结果", Toast.LENGTH_LONG).show();
				// Stepping offset back makes the next onLoad ask for the same page again: if page
				// 1 fails, offset returns to 0, and the next load requests page 1 once more.
				if(LoadingStyle.equals("load")){
					offset--;//这一页没有取到
					surroundlist.onLoadComplete();
					surroundlist.setResultSize(0);
				}else{
					surroundlist.onRefreshComplete();
				}
			}
		}
		
		@Override
		public void onGetPoiDetailResult(PoiDetailResult result) {
			pdu.cancel();
			initDetailFragment(mposition,result);
		}
	};
	
	
	public ArroundListUtil(Activity activity,View view) {
		this.activity=activity;
		initVar();
		initView(activity,view);
	}
	
	private void initVar(){
		pdu=new ProgressDiaLogUtil(activity);
		// One PoiSearch serves both the list query and the detail query, and every result of
		// either arrives through poiListener.
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
	}
	//开始
	public void startSearch(String keywords,LatLng latlng,int offset,String LoadingStyle){
	    PoiNearbySearchOption poiNearbySearchOption=new PoiNearbySearchOption();
	    poiNearbySearchOption.location(latlng);
	    poiNearbySearchOption.keyword(keywords);
	    // The search covers a radius of 10000 around latlng; the option values are also kept in
	    // fields so that onLoad and onRefresh can repeat the same query at another page.
	    poiNearbySearchOption.radius(10000);
	    poiNearbySearchOption.pageCapacity(pageSize);
	    poiNearbySearchOption.pageNum(offset);
	    this.offset=offset;
	    this.LoadingStyle=LoadingStyle;
	    this.latlng=latlng;
	    this.keywords=keywords;
	    mPoiSearch.searchNearby(poiNearbySearchOption);
	}	

	//停止
	public void stopSearch(){
		// Releases the PoiSearch created in initVar; this object holds no other one to run later
		// searches with.
		mPoiSearch.destroy();
	}
	
	private void initView(Activity activity,View view){
		surroundlist=(AutoListView) view.findViewById(R.id.surroundlist);
		surroundlist.setHeaderDividersEnabled(false); 
		surroundlist.setOnRefreshListener(this);
		surroundlist.setOnLoadListener(this);
		adapter=new ArroundListAdpter(activity, list_all);
		surroundlist.setAdapter(adapter);
		surroundlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// list_all is read at position-1, so the list's first row counts as coming before
				// the data; a tap on a position past list_all.size() shows a toast instead of
				// starting a detail search.
				if(position<=list_all.size()){
					PoiDetailSearchOption poiDetailSearchOption=new PoiDetailSearchOption();
					poiDetailSearchOption.poiUid(list_all.get(position-1).getUid());
					mPoiSearch.searchPoiDetail(poiDetailSearchOption);
					// mposition holds the tapped row until onGetPoiDetailResult, which hands it to
					// initDetailFragment.
					mposition=position;
					pdu.show();
				}else{
					Toast.makeText(activity, "已加载完全部数据", Toast.LENGTH_LONG).show();
				}
	
			}
		});
	}
	
	private void initDetailFragment(int position,PoiDetailResult poiDetailResult) {
		Bundle bundle=new Bundle();
		// "latlng" carries the POI's own location from the detail result and "LatLng" the search
		// centre; the two keys differ only in case.
		bundle.putSerializable("POIbean", list_all.get(position-1));
		bundle.putInt("flag", flag);
		bundle.putString("keywords", keywords);
		bundle.putParcelable("latlng", poiDetailResult.getLocation());
		bundle.putParcelable("LatLng", latlng);
		bundle.putString("detailUrl", poiDetailResult.getDetailUrl());
		bundle.putString("shopHours", poiDetailResult.getShopHours());
		bundle.putDouble("allRating", poiDetailResult.getOverallRating());
		bundle.putDouble("serviceRating", poiDetailResult.getServiceRating());
		bundle.putDouble("environmentRating", poiDetailResult.getEnvironmentRating());
		bundle.putDouble("tasteRating", poiDetailResult.getTasteRating());
		// BottomStyleUtil's static fields must already be filled, which its constructor does; the
		// switch starts from whichever fragment last reported itself as current.
		BottomStyleUtil.arroundDetailFragment.setArguments(bundle);
		BottomStyleUtil.fragmentUtil.changeFragment(BottomStyleUtil.currentFragment, BottomStyleUtil.arroundDetailFragment, BottomStyleUtil.currentRemove);
	}
	
	
	public void setKeywords(String keywords) {
		this.keywords=keywords;
		// Searches around the stored latlng, so setLatlng has to be called first for the search to
		// centre on the right point.
		offset=0;
		startSearch(keywords, latlng, offset, "refresh");
	}
	public void setLatlng(LatLng latlng){
		this.latlng=latlng;
	}
	public void setFlag(int flag){
		this.flag=flag;
	}

	@Override
	public void onLoad() {
		offset++;
		startSearch(keywords, latlng, offset, "load");
	}

	@Override
	public void onRefresh() {
		offset=0;
		startSearch(keywords, latlng, offset, "refresh");
	}
	
	

}
