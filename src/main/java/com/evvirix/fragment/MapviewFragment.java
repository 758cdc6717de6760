/*
 * Shows a map of the user's position with nearby parking lots drawn as markers coloured by free
 * spaces, and lets the user open a lot's details or start turn-by-turn navigation to it. When a
 * map move finishes, and then every 20 seconds from a Timer, the map centre is posted to the parks
 * endpoint; responseSuccess parses the reply and initMark redraws the markers. Tapping a marker
 * opens an info window. Its navigation button checks the network, creates the output folder and
 * the destination node, and starts the navigation SDK; the start node then comes back through the
 * Handler as message 0 and routeplanToNavi launches the navigator. The fields mapCenter, markers,
 * eNode, timer and the navigation button's enabled state link these steps.
 */
package com.evvirix.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.evvirix.MyService;
import com.evvirix.bean.MarkerOptionsBean;
import com.evvirix.bean.ParkingBean;
import com.evvirix.interfaceutil.DemoRoutePlanListener;
import com.evvirix.interfaceutil.WhichFragmentListenerInterface;
import com.evvirix.util.BottomStyleUtil;
import com.evvirix.util.DiaLogUtil;
import com.evvirix.util.IsNetWorkUtil;
import com.evvirix.util.LocationUtil;
import com.evvirix.util.MyHttpUtil;
import com.evvirix.util.ParJsonUtil;
import com.evvirix.wp.R;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * The lint suppression covers the constructor that takes a listener, which the ValidFragment check
 * reports on fragments.
 */
@SuppressLint("ValidFragment")
public class MapviewFragment extends Fragment implements View.OnClickListener, MyHttpUtil.MyHttpListener, BaiduMap.OnMapStatusChangeListener {
    private ImageView lukuangicon;
    private MapView mMapView;
    private ImageView maptypeicon;
    private ImageView locationicon;
    private BaiduMap mBaiduMap;
    private BMapManager mapManager;
    private MyHttpUtil myHttpUtil;
    private AlertDialog.Builder builder;
    /**
     * Destination of the route, set when navigation is tapped and read later by the handler once
     * the start node arrives.
     */
    BNRoutePlanNode eNode = null;
    private WhichFragmentListenerInterface whichFragmentListener;
    /**
     * True while the normal map is shown, so the next tap on the map type button switches to
     * satellite.
     */
    private boolean isShowNormal = true;//侧位
    /**
     * True while traffic is off, so the next tap on the traffic button turns it on.
     */
    private boolean isShowLukuang = true;//路况
    private BDLocationListener myListener = new MyLocationListener();
    /**
     * Endpoint path posted both on finished map moves and by MyTimeTask.
     */
    private String nameMethod = "/getNearParks";
    /**
     * While true, the next location fix recentres the map at zoom 16; the locate button sets it
     * back to true.
     */
    boolean isFirstLoc = true;
    /**
     * Target of the last finished map move, also handed to the filter dialog.
     */
    private LatLng mapCenter;
    private BDLocation currentlocation;
    /**
     * Each visible period gets its own Timer: it is created in initVar or when the fragment is
     * shown again, and cancelled when it is hidden or destroyed.
     */
    private Timer timer;
    /**
     * Message code for which the handler shows a refresh toast.
     */
    public static final int TIMERON = 110;
    /**
     * Replaced by every successful response; the parsed list's first element carries the result
     * code rather than a park.
     */
    private List<MarkerOptionsBean> listmark = new ArrayList<>();
    /**
     * Kept so that initMark can remove the previous pass's markers before drawing new ones.
     */
    private List<Marker> markers = new ArrayList<>();//地图上当前的停车场标点
    private TextView navigation;
    private RelativeLayout toprel_right;
    /**
     * 当前地点击点
     */
    private Marker mMarkerA;
    private ImageView topIcon;
    private TextView topTitle;
    private ImageView topicon_right;

    LocationClient mLocClient;

    /**
     * Root of external storage, set by initDirs and passed to the navigation SDK as its data
     * location.
     */
    private String mSDCardPath = null;
    private static final String APP_FOLDER_NAME = "NViPARKINGDATA";
    /**
     * Kept in a field so that the UI-thread Runnable in onAuthResult can read the message.
     */
    private String authinfo = "";

    public static boolean isShow = true;//判断是否需要定时刷新停车场的个数

    /**
     * Registers the host listener and reports isRemove(false) to it straight away.
     */
    public MapviewFragment(WhichFragmentListenerInterface whichFragmentListener) {
        this.whichFragmentListener = whichFragmentListener;
        whichFragmentListener.isRemove(false);
    }

    public MapviewFragment() {
        //do notthings
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            whichFragmentListener.getCurrentFragment(this);
            whichFragmentListener.isRemove(false);
            topTitle.setText("智慧停车场");
            topIcon.setImageResource(R.mipmap.topicon);
            topicon_right.setVisibility(View.VISIBLE);
            topicon_right.setImageResource(R.mipmap.topicon_right);
            BottomStyleUtil.setBackGround(BottomStyleUtil.HOME_MAP, getActivity());
            timer = new Timer();
            timer.schedule(new MyTimeTask(), 1000, 20000);
        } else {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }

    View view;
    TextView textView;
    private ImageView imageViewmarktype;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 开启定位服务
         */
        if (MyService.latLng_old == null) {
            Intent intent = new Intent(getActivity(), MyService.class);
            getActivity().startService(intent);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mapview, container, false);
        initVar();
        initView(view);
        return view;
    }

    /**
     * The title bar views are looked up in the activity's layout, not in this fragment's view,
     * because the top bar is shared by the activity's fragments.
     */
    private void initView(View view) {
        topicon_right = (ImageView) getActivity().findViewById(R.id.topicon_right);
        toprel_right = (RelativeLayout) getActivity().findViewById(R.id.toprel_right);
        topTitle = (TextView) getActivity().findViewById(R.id.toptitle);
        topIcon = (ImageView) getActivity().findViewById(R.id.topicon);
        topTitle.setText("智慧停车场");
        topIcon.setImageResource(R.mipmap.topicon);
        topicon_right.setImageResource(R.mipmap.topicon_right);
        mMapView = (MapView) view.findViewById(R.id.mMapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setOnMapStatusChangeListener(this);
        /**改变当前定位点*/
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker));
        // My-location drawing is enabled before initLocation starts the client, so the first fix
        // can be shown.
        mBaiduMap.setMyLocationEnabled(true);
        initLocation();
        lukuangicon = (ImageView) view.findViewById(R.id.lukuangicon);
        maptypeicon = (ImageView) view.findViewById(R.id.maptypeicon);
        locationicon = (ImageView) view.findViewById(R.id.locationicon);
        lukuangicon.setOnClickListener(this);
        maptypeicon.setOnClickListener(this);
        locationicon.setOnClickListener(this);
        toprel_right.setOnClickListener(this);

        // The marker click listener is set last, after the map and the control buttons are ready.
        markClicklistener();
    }

    /**
     * Each marker tap inflates a new info window and points the navigation field at that window's
     * button. That latest button is the one that onResume, initFailed and showDialog re-enable.
     */
    private void markClicklistener() {
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.infowindow_detail, null);
                navigation = (TextView) view.findViewById(R.id.navigation);
                TextView parking_name = (TextView) view.findViewById(R.id.parking_name);
                TextView arroundbusiness = (TextView) view.findViewById(R.id.arroundbusiness);
                TextView parkingdetail = (TextView) view.findViewById(R.id.parkingdetail);
                ImageView colse_icon = (ImageView) view.findViewById(R.id.colse_icon);
                TextView addressname = (TextView) view.findViewById(R.id.addressname);
                TextView parkingstyle = (TextView) view.findViewById(R.id.parkingstyle);
                /**
                 * 停车总数
                 */
                TextView allparkingcount = (TextView) view.findViewById(R.id.allparkingcount);
                /**
                 * 剩余停车位的数量
                 */
                TextView leftparkingcount = (TextView) view.findViewById(R.id.leftparkingcount);
                /**
                 * 预约停车位
                 */
                TextView myappointment = (TextView) view.findViewById(R.id.myappointment);
                //恢复可点击状态
                navigation.setEnabled(true);
                // The bean is read back from the extra-info bundle that initMark stored under the
                // same key.
                final MarkerOptionsBean markerOptionsBean = (MarkerOptionsBean) marker.getExtraInfo().get("MarkerOptionsBean");
                addressname.setText(markerOptionsBean.getParkingAddress());   //详细地址
                // Types 0, 1 and 2 map to the indoor, outdoor and multi-storey labels; any other
                // value leaves the layout's default text.
                int style = Integer.parseInt(markerOptionsBean.getParkingType());//停车场类型
                if (style == 0) {
                    parkingstyle.setText("室内停车场");
                }
                if (style == 1) {
                    parkingstyle.setText("室外停车场");
                }
                if (style == 2) {
                    parkingstyle.setText("立体车库或者其他");
                }
                allparkingcount.setText(markerOptionsBean.getAllcount());  //停车总数
                leftparkingcount.setText(markerOptionsBean.getCount());  //剩余停车数
                //产生一个infowindow
                InfoWindow infoWindow = new InfoWindow(view, marker.getPosition(), -50);
                final LatLng latLng = marker.getPosition();
                final String name = marker.getTitle();
                parking_name.setText(name);
                // Centring the map on the tapped marker ends in onMapStatusChangeFinish, which
                // posts a new request for this centre while isShow is on.
                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newLatLng(marker.getPosition());
                mBaiduMap.animateMapStatus(mMapStatusUpdate);
                mBaiduMap.showInfoWindow(infoWindow);
                colse_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBaiduMap.hideInfoWindow();
                    }
                });
                //点导航
                navigation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a connection, neither route planning nor the settings dialog is
                        // reached.
                        if (!IsNetWorkUtil.isNetworkConnected(getActivity())){
                            Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // On Wi-Fi, navigation starts directly; on other networks showDialog first
                        // offers the settings, and its cancel button continues the same way.
                        if (IsNetWorkUtil.getWIFIType(getActivity()).equals("wifi")) {
                            if (initDirs()) {
                                // The button stays disabled until initFailed, onResume or the
                                // settings button of the dialog enables it again, which blocks
                                // repeated taps while planning runs.
                                navigation.setEnabled(false);//每次进来不可点击，直到出错了恢复
                                // BNRoutePlanNode takes longitude before latitude, the reverse of
                                // LatLng's constructor.
                                eNode = new BNRoutePlanNode(latLng.longitude, latLng.latitude, name, null, BNRoutePlanNode.CoordinateType.BD09LL);
                                initNavigation();
                            }
                        } else {
                            showDialog(latLng, name);
                        }
                    }
                });
                //点击周边商家
                arroundbusiness.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("LatLng", latLng);
                        bundle.putString("keywords", "美食");
                        // The surroundings fragment is a shared instance in BottomStyleUtil, so
                        // each tap replaces its arguments with this lot's position and a fixed
                        // keyword.
                        BottomStyleUtil.surroundfragment.setArguments(bundle);
                        BottomStyleUtil.fragmentUtil.changeFragment(BottomStyleUtil.currentFragment, BottomStyleUtil.surroundfragment, BottomStyleUtil.currentRemove);
                    }
                });
                //点击详情
                parkingdetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // The detail page receives a ParkingBean built by recoverBean, plus flag 2
                        // and the position.
                        bundle.putSerializable("markerOptionsBean", recoverBean(markerOptionsBean));
                        bundle.putInt("flag", 2);//区别是从地图跳转过来还是从其他页面跳转过来的
                        bundle.putParcelable("LatLng", latLng);
                        BottomStyleUtil.parkingDetailFragment.setArguments(bundle);
                        BottomStyleUtil.fragmentUtil.changeFragment(BottomStyleUtil.currentFragment, BottomStyleUtil.parkingDetailFragment, BottomStyleUtil.currentRemove);
                    }
                });
                //点击我的预约
                myappointment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(getActivity(), "该功能暂不对普通用户开放", Toast.LENGTH_LONG).show();
                    }
                });
                return false;
            }
        });
    }

    /**
     * The detail fragment takes a ParkingBean. The marker's LatLng is split into separate
     * longitude and latitude values, and the marker's icon becomes the detail page's image.
     */
    public ParkingBean recoverBean(MarkerOptionsBean markerOptionsBean) {
        ParkingBean parkingBean = new ParkingBean();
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
        parkingBean.setIconTest(markerOptionsBean.getIconid());
        return parkingBean;
    }

    /**
     * Uses GPS, bd09ll coordinates to match the map and the navigation nodes, and a 1000 ms scan
     * span, so fixes repeat every second until onDestroy stops the client.
     */
    private void initLocation() {
        mLocClient = new LocationClient(getActivity());
        mLocClient.registerLocationListener(myListener); // 注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);

        mLocClient.start();
    }

    /**
     * Returns false when external storage is not mounted or mkdir throws; an existing folder
     * counts as success.
     */
    private boolean initDirs() {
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

    /**
     * Gives the external storage root only when its state is MEDIA_MOUNTED; otherwise null, which
     * makes initDirs fail.
     */
    private String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    /**
     * The body is a JSON object with three numbers, for example
     * {"longitude":120.0,"latitude":30.0,"radius":5000.0}. If the encoding is rejected, the error
     * is printed and the params are returned without a body.
     */
    private RequestParams setParam(LatLng latLng) {
        RequestParams params = new RequestParams();
        HashMap<String, Double> map = new HashMap<>();
        map.put("longitude", latLng.longitude);//获取的上一次定位的经度
        map.put("latitude", latLng.latitude);//获取的上一次定位的纬度
        map.put("radius", 5000.0);//搜索范围的大小，5000米
        JSONObject jsonObject = new JSONObject(map);
        try {
            params.setBodyEntity(new StringEntity(jsonObject.toString(), "UTf-8"));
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

    /**
     * This runs in onCreateView before initView. myHttpUtil must be set before the timer is
     * scheduled, because the timer thread calls it. Nothing is posted until mapCenter is set
     * by the first finished map move.
     */
    private void initVar() {
        BottomStyleUtil.setBackGround(BottomStyleUtil.HOME_MAP, getActivity());
        myHttpUtil = new MyHttpUtil(getActivity(), this);
        whichFragmentListener.getCurrentFragment(this);
        whichFragmentListener.isRemove(false);
        timer = new Timer();
        timer.schedule(new MyTimeTask(), 1000, 20000);//1秒后启动一个定时器，然后每隔20秒运行一次
    }


    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        if (navigation != null) {
            navigation.setEnabled(true);//恢复可点击状态
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView = null;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        Log.e("testfragment", "map挂了");
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lukuangicon:
                //路况
                if (isShowLukuang) {
                    lukuangicon.setImageResource(R.mipmap.lukuang_select);
                    mBaiduMap.setTrafficEnabled(true);
                    isShowLukuang = false;
                } else {
                    lukuangicon.setImageResource(R.mipmap.lukuangicon);
                    mBaiduMap.setTrafficEnabled(false);
                    isShowLukuang = true;
                }
                break;
            case R.id.maptypeicon:
                //正常或者卫星视图
                if (isShowNormal) {
                    maptypeicon.setImageResource(R.mipmap.maptypeicon_cancel);
                    mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                    isShowNormal = false;
                } else {
                    maptypeicon.setImageResource(R.mipmap.maptypeicon);
                    mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                    isShowNormal = true;
                }
                break;
            case R.id.locationicon:
                isFirstLoc = true;
                mLocClient.start();
                break;
            case R.id.toprel_right:
                new DiaLogUtil(getActivity(), R.layout.dialogview_shaixuan, mapCenter, mBaiduMap).showDialogAtNewLayout();
                break;
            default:
                break;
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
        listmark = ParJsonUtil.getMarkList(result);
        if (listmark.get(0).getResultcode() == 1001) {
            listmark.remove(0);
            if (listmark.size() > 0) {
                initMark(listmark);
            }
        } else {
            Toast.makeText(getActivity(), listmark.get(0).getErrormessage(), Toast.LENGTH_LONG).show();
        }
        Log.e("result", result);
    }

    /**
     * 标点
     *
     * @param listmark
     */
    private void initMark(List<MarkerOptionsBean> listmark) {
        // One inflated view is reused as the template for every marker. fromView takes a snapshot
        // of its current state, so the count text and colour must be set before fromView in each
        // pass. Colour by free spaces: under 100 red, 100 to 199 yellow, 200 and up green. For
        // example, a count of "150" gives a yellow marker. The markers of the last pass are taken
        // off first, so each park has one marker.
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        view = LayoutInflater.from(getActivity()).inflate(R.layout.infowindow, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView = (TextView) view.findViewById(R.id.leftpark);
        imageViewmarktype = (ImageView) view.findViewById(R.id.marktype);
        for (int i = 0; i < listmark.size(); i++) {
            //产生一个marker
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(listmark.get(i).getLocation());//经纬度
            textView.setText(listmark.get(i).getCount());
            int count = Integer.parseInt(listmark.get(i).getCount());
            if (count < 100) {
                imageViewmarktype.setImageResource(R.mipmap.redmark);
            }
            if (count >= 100 && count < 200) {
                imageViewmarktype.setImageResource(R.mipmap.yellowmark);
            }
            if (count >= 200) {
                imageViewmarktype.setImageResource(R.mipmap.greenmark);
            }
            //设置标点的名字(点击后，就会显示在气泡infowindows中)
            markerOptions.title(listmark.get(i).getParkingname());
            //将MarkerOptionsBean对象放进Mark中，待点击时获取
            Bundle bundle = new Bundle();
            bundle.putSerializable("MarkerOptionsBean", listmark.get(i));
            markerOptions.extraInfo(bundle);
            //添加到地图中
            BitmapDescriptor bdA = BitmapDescriptorFactory.fromView(view);
            markerOptions.icon(bdA);
            markers.add((Marker) mBaiduMap.addOverlay(markerOptions));
        }
    }

    @Override
    public void responseFail(String exceptionCode, String errormsg) {
        Toast.makeText(getActivity(), "exceptionCode==" + exceptionCode + "errormsg==" + errormsg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    /**
     * 地图的可视范围改变结束后调用此接口
     *
     * @param mapStatus
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // isShow is a static switch for fetching on map moves and for MyTimeTask; the filter
        // dialog turns it off while its result is shown.
        if (isShow) {
            myHttpUtil.postHttpRequest(nameMethod, setParam(mapStatus.target));
        }
        // mapCenter is updated even while isShow is off, so the timer and the filter dialog always
        // use the latest centre.
        mapCenter = mapStatus.target;
    }

    /**
     * Initialises the navigation SDK with the storage root and app folder. On success,
     * LocationUtil gets the handler and later sends the start node as message 0; routeplanToNavi
     * then pairs it with eNode. On failure the navigation button is enabled again.
     */
    public void initNavigation() {
        BaiduNaviManager.getInstance().init(getActivity(), mSDCardPath, APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {
            @Override
            public void onAuthResult(int status, String msg) {
                // Status 0 means the key check passed. The toast is posted through runOnUiThread
                // because it must be shown on the UI thread. Once the app has been left the
                // fragment has no activity, and this and the callbacks below do nothing.
                if (0 == status) {
                    authinfo = "身份校验成功!";
                } else {
                    authinfo = "key校验失败, " + msg;
                }
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, authinfo, Toast.LENGTH_LONG).show();
                    }
                });
            }

            public void initSuccess() {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "规划路线成功，开始导航", Toast.LENGTH_SHORT).show();
                new LocationUtil(getActivity(), handler);
            }

            public void initStart() {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "开始规划路线", Toast.LENGTH_SHORT).show();
            }

            public void initFailed() {
                if (getActivity() == null) {
                    return;
                }
                navigation.setEnabled(true);//恢复可点击状态
                Toast.makeText(getActivity(), "规划路线失败", Toast.LENGTH_SHORT).show();
            }
        }, null);
    }

    /**
     * Created during field initialisation on the UI thread, so handleMessage runs there. Message 0
     * carries the start node under "sNode" in its data bundle.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                routeplanToNavi(BNRoutePlanNode.CoordinateType.BD09LL, (BNRoutePlanNode) msg.getData().get("sNode"), eNode);
            }
            if (msg.what == TIMERON) {
                Toast.makeText(getActivity(), "需要刷新了", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Both ends are required. If either is null, or the app has been left, nothing is launched
     * and no message is shown.
     */
    private void routeplanToNavi(BNRoutePlanNode.CoordinateType coType, BNRoutePlanNode sNode, BNRoutePlanNode eNode) {
        if (sNode == null || eNode == null || getActivity() == null) {
            return;
        }
        List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
        list.add(sNode);
        list.add(eNode);
        BaiduNaviManager.getInstance().launchNavigator(getActivity(), list, 1, true, new DemoRoutePlanListener(sNode, getActivity()));
    }

    BitmapDescriptor mCurrentMarker;

    /**
     * The settings button enables navigation again and opens the system settings, using the
     * general settings screen above API 10 and the wireless settings otherwise, without starting
     * navigation. The cancel button starts navigation exactly as the Wi-Fi branch does.
     */
    public void showDialog(final LatLng latLng, final String name) {
        builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("友情提醒");
        builder.setMessage("为了提高的定位精确度，请在无线设置中打开wifi开关");
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                navigation.setEnabled(true);//恢复可点击状态
                if (Build.VERSION.SDK_INT > 10) {
                    getActivity().startActivity(new Intent(Settings.ACTION_SETTINGS));
                } else {
                    getActivity().startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (initDirs()) {
                    navigation.setEnabled(false);//每次进来不可点击，直到出错了恢复
                    eNode = new BNRoutePlanNode(latLng.longitude, latLng.latitude, name, null, BNRoutePlanNode.CoordinateType.BD09LL);
                    initNavigation();
                }
            }
        });
        builder.create().show();
    }


    /**
     * 定位SDK监听函数
     */
    class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || mMapView == null) {
                return;
            }

            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(0).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatus mMapStatus = new MapStatus.Builder().target(ll).zoom(16).build();
                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                mBaiduMap.animateMapStatus(mMapStatusUpdate);
            }
        }

        /**
         * Left empty; no POI handling happens here.
         */
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * Runs on the Timer's own thread every 20 seconds. It is skipped while no map move has
     * finished yet, and while isShow is off.
     */
    class MyTimeTask extends TimerTask {

        @Override
        public void run() {
            // The request uses the same endpoint and radius as a finished map move, centred on the
            // last stored map centre.
            if (isShow && mapCenter != null) {
                myHttpUtil.postHttpRequest(nameMethod, setParam(mapCenter));
            }
        }
    }

}
