/*
 * Shows the details of one parking lot received through arguments, and offers navigation, a
 * booking notice and a jump to nearby places. onCreate reads the bean, the lot's LatLng and a flag
 * naming the screen to return to. onCreateView prepares the image loader and the storage folder,
 * then fills the views. The navigate button disables itself, builds the end node and initialises
 * the navigation engine. On success a location helper posts the start node to the handler, which
 * launches route planning from start to end.
 */
package com.evvirix.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.evvirix.bean.ParkingBean;
import com.evvirix.interfaceutil.DemoRoutePlanListener;
import com.evvirix.interfaceutil.WhichFragmentListenerInterface;
import com.evvirix.util.AllTopMenu;
import com.evvirix.util.BottomStyleUtil;
import com.evvirix.util.ImageLoaderUtil;
import com.evvirix.util.LocationUtil;
import com.evvirix.util.TopIconClickInterface;
import com.evvirix.wp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 停车场详情页
 */
@SuppressLint("ValidFragment")
public class ParkingListDetailFragment extends Fragment implements View.OnClickListener,TopIconClickInterface{

	private WhichFragmentListenerInterface whichFragmentListener;
	private AllTopMenu allTopMenu;
	private ImageView detail_image;
	private TextView detail_leftparkingcount,detail_allparkingcount,detail_telphonenum,detail_parkingtype;
	private TextView deatail_description,detail_parkingprice,parkingdetail_addresst;
	private ParkingBean parkingBean;
	private ImageLoaderUtil loaderUtil;//第一次调用初始化
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * 1 means the fragment was opened from the parking list and 2 from the map. With any other
	 * value, back does nothing.
	 */
	private int flag=0;
	public ParkingListDetailFragment(WhichFragmentListenerInterface listenerInterface) {
		this.whichFragmentListener = listenerInterface;
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// On show, this registers as the current fragment with removal enabled, unlike the list
		// fragment.
		if(!hidden){
			whichFragmentListener.getCurrentFragment(this);
            whichFragmentListener.isRemove(true);
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			
			// Arguments are read only in onCreate, so they must be set before the fragment is
			// created.
			flag=getArguments().getInt("flag");
			parkingBean=(ParkingBean) getArguments().getSerializable("markerOptionsBean");
			latLng=getArguments().getParcelable("LatLng");//停车场的位置
		}
	}
	private LatLng latLng;
	
	private void initVar() {
		whichFragmentListener.getCurrentFragment(this);
        whichFragmentListener.isRemove(true);
        // The helper is constructed before its static loader and options are read on the next two
        // lines.
        loaderUtil=new ImageLoaderUtil(getActivity(),R.mipmap.icon_moren);
        imageLoader= ImageLoaderUtil.mImageLoader;
		options=ImageLoaderUtil.options;
		// Sets mSDCardPath, which initNavigation passes to the engine. The boolean result is not
		// checked.
		initDirs();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_parking_list_detail, container, false);
		initVar();
		initView(v);
		return v;
	}
	
	private TextView parkingdetail_daohang,parkingdetail_yuyue,parkingdetail_sourrondbusness;//导航、预约、周边信息
	private void initView(View view) {
		detail_leftparkingcount=(TextView) view.findViewById(R.id.detail_leftparkingcount);
		detail_allparkingcount=(TextView) view.findViewById(R.id.detail_allparkingcount);
		detail_telphonenum=(TextView) view.findViewById(R.id.detail_telphonenum);
		detail_parkingtype=(TextView) view.findViewById(R.id.detail_parkingtype);
		detail_parkingprice=(TextView) view.findViewById(R.id.detail_parkingprice);
		detail_image=(ImageView) view.findViewById(R.id.detail_image);
		deatail_description=(TextView) view.findViewById(R.id.deatail_description);
		parkingdetail_addresst=(TextView) view.findViewById(R.id.parkingdetail_addresst);
		parkingdetail_daohang=(TextView) view.findViewById(R.id.parkingdetail_daohang);
		parkingdetail_yuyue=(TextView) view.findViewById(R.id.parkingdetail_yuyue);
		parkingdetail_sourrondbusness=(TextView) view.findViewById(R.id.parkingdetail_sourrondbusness);
		parkingdetail_daohang.setOnClickListener(this);
		parkingdetail_yuyue.setOnClickListener(this);
		parkingdetail_sourrondbusness.setOnClickListener(this);
		initData();
	}
	private void initData() {
		if (parkingBean!=null) {
			allTopMenu=new AllTopMenu(getActivity(), ""+parkingBean.getParkingname(), true,false,this);
			detail_leftparkingcount.setText("剩余车位："+parkingBean.getCount()+"个");
			detail_allparkingcount.setText("总车位："+parkingBean.getAllcount()+"个");
			detail_telphonenum.setText("电话："+parkingBean.getTelphoneNum());
			// The type string is parsed as an integer. 0, 1 and 2 select indoor, outdoor and
			// multi-level text, and any other number leaves the view's text unchanged.
			int style=Integer.parseInt(parkingBean.getParkingType());
			if (style==0) {
				detail_parkingtype.setText("车场类型：室内停车场");
			}
			if(style==1){
				detail_parkingtype.setText("车场类型：室外停车场");
			}
			if(style==2){
				detail_parkingtype.setText("车场类型：立体车库或者其他");
			}
			// A missing or empty description falls back to the lot name followed by the word for
			// parking lot.
			if (parkingBean.getParkingDescription()!=null&&!parkingBean.getParkingDescription().equals("")) {
				deatail_description.setText(parkingBean.getParkingDescription());
			}else {
				deatail_description.setText(parkingBean.getParkingname()+"停车场");
			}
			if (parkingBean.getParkingAddress()==null||parkingBean.getParkingAddress().equals("")) {
				parkingdetail_addresst.setText("暂无信息");
			}else {
				parkingdetail_addresst.setText(parkingBean.getParkingAddress());
			}
			detail_parkingprice.setText("价格："+parkingBean.getParkingPrice());
			// Shows the row icon resource that recoverBean copied in, not a downloaded picture.
			detail_image.setImageDrawable(getResources().getDrawable(parkingBean.getIconTest()));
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.parkingdetail_daohang://导航
			// The button stays disabled until engine init fails or the fragment resumes, so
			// repeated taps do not start init again.
			parkingdetail_daohang.setEnabled(false);
			String parkingName=parkingBean.getParkingname();
			// The end node is the lot position from the arguments, given longitude first and in
			// BD09LL coordinates.
			eNode=new BNRoutePlanNode(latLng.longitude, latLng.latitude, parkingName, null, BNRoutePlanNode.CoordinateType.BD09LL);
			initNavigation();

			break;
		case R.id.parkingdetail_yuyue://预约
			Toast.makeText(getActivity(), "该功能暂不对普通用户开放", Toast.LENGTH_LONG).show();
			break;
		case R.id.parkingdetail_sourrondbusness://周边
			Bundle bundle=new Bundle();
			// Passes a new LatLng built from the lot position, plus a fixed keyword, to the
			// nearby-places fragment.
			bundle.putParcelable("LatLng",new LatLng(latLng.latitude, latLng.longitude));
			bundle.putString("keywords", "美食");
			BottomStyleUtil.surroundfragment.setArguments(bundle);
			BottomStyleUtil.fragmentUtil.changeFragment(BottomStyleUtil.currentFragment, BottomStyleUtil.surroundfragment, BottomStyleUtil.currentRemove);
			break;
		default:
			break;
		}
	}
	
	
	@Override
	public void back() {
		// Returns to whichever screen opened the detail page, as recorded by the flag.
		if (flag==1) {
			BottomStyleUtil.fragmentUtil.changeFragment(BottomStyleUtil.currentFragment, BottomStyleUtil.parkingFragment, BottomStyleUtil.currentRemove);
		}
		if (flag==2) {
			BottomStyleUtil.fragmentUtil.changeFragment(BottomStyleUtil.currentFragment,BottomStyleUtil.mapviewFragment, BottomStyleUtil.currentRemove);
		}
	}
	
	
	
	
	private BNRoutePlanNode eNode;
	private String mSDCardPath = null;
	/**
	 * Holds the auth result text so the runnable posted to the UI thread can read it.
	 */
	private String authinfo = "";
	
	@SuppressWarnings("deprecation")
	public void initNavigation() {
		BaiduNaviManager.getInstance().init(getActivity(), mSDCardPath, APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {
			//初始化路线规划
			@Override
			public void onAuthResult(int status, String msg) {
				// Status 0 means the key check passed. Any other status puts the message in the
				// text, which is then shown through runOnUiThread.
				if (0 == status) {
					authinfo = "身份校验成功!";
				} else {
					authinfo = "key校验失败, " + msg;
				}
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
	                    Toast.makeText(getActivity(), authinfo, Toast.LENGTH_LONG).show();
					}
				});				
			}
			@Override
			public void initSuccess() {
				Toast.makeText(getActivity(), "路线规划成功", Toast.LENGTH_SHORT).show();				
				// A location fix is requested only after engine init succeeds. The handler
				// receives it as message 0 carrying the start node.
				new LocationUtil(getActivity(), handler);//路线规划成功，获取定位传递给starNode
			}
			@Override
			public void initStart() {
				Toast.makeText(getActivity(), "导航引擎初始化开始", Toast.LENGTH_SHORT).show();				
			}
			
			@Override
			public void initFailed() {
				// Re-enables the button so the user can try navigating again.
				parkingdetail_daohang.setEnabled(true);
				Toast.makeText(getActivity(), "导航引擎初始化失败", Toast.LENGTH_SHORT).show();
				
			}
		}, null);
	}

    private static final String APP_FOLDER_NAME = "NViPARKINGDATA";

    private boolean initDirs() {
        // mSDCardPath becomes null when external storage is not mounted, and initNavigation passes
        // it on as it is.
        mSDCardPath = getSdcardDir();
        if (mSDCardPath == null) {
            return false;
        }
        File f = new File(mSDCardPath, APP_FOLDER_NAME);
        if (!f.exists()) {
            try {
                f.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    private String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }
    private Handler handler=new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		// Message 0 carries the current position as the start node, which routeplanToNavi
    		// pairs with the eNode built on click.
    		if (msg.what==0) {
				Bundle bundle=msg.getData();
				BNRoutePlanNode sNode=(BNRoutePlanNode) bundle.getSerializable("sNode");
				routeplanToNavi(BNRoutePlanNode.CoordinateType.BD09LL,sNode,eNode);
			}
    	};
    };
	private void routeplanToNavi(BNRoutePlanNode.CoordinateType coType,BNRoutePlanNode sNode,BNRoutePlanNode eNode) {
		// If either node is missing, no route is planned. Otherwise the list holds start then end,
		// in that order.
		if (sNode==null||eNode==null)return;
		List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
        list.add(sNode);
        list.add(eNode);
		BaiduNaviManager.getInstance().launchNavigator(getActivity(), list, 1, true, new DemoRoutePlanListener(sNode,getActivity(),parkingdetail_daohang));
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// Re-enables navigation each time the fragment resumes, for example after returning from
		// the navigator.
		parkingdetail_daohang.setEnabled(true);
	}
}
