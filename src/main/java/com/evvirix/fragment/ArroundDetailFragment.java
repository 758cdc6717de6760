/*
 * Shows details of a nearby place from a Poibean: name, distance, address, phone, opening hours
 * and four ratings, with the taste row visible only for the keyword "美食". Navigation runs in
 * steps: a tap disables both navigation controls, starts the Baidu navigation engine on an
 * external-storage folder and builds the end node from the "latlng" argument. On initSuccess,
 * LocationUtil is given the handler, and message 0 with the start node leads to routeplanToNavi
 * launching the navigator with both nodes. back() returns to the surround page or the list page
 * according to flag, handing back the search centre and keyword.
 */
package com.evvirix.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.evvirix.bean.Poibean;
import com.evvirix.interfaceutil.DemoRoutePlanListener;
import com.evvirix.interfaceutil.WhichFragmentListenerInterface;
import com.evvirix.util.AllTopMenu;
import com.evvirix.util.BottomStyleUtil;
import com.evvirix.util.DiaLogUtil;
import com.evvirix.util.LocationUtil;
import com.evvirix.util.TopIconClickInterface;
import com.evvirix.wp.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
@SuppressLint("ValidFragment")
public class ArroundDetailFragment extends Fragment implements TopIconClickInterface,View.OnClickListener{

    /**
     * 1 means go back to surroundfragment and 2 means go back to arroundListFragment; any other
     * value makes back() do nothing.
     */
    private int flag=0;
    private TextView detail_name,detail_distance,detail_daohang,detail_address,detail_telphonenum,shopHoursText;
    private AllTopMenu allTopMenu;
    private WhichFragmentListenerInterface whichFragmentListener;
    private Poibean poibean;
    private LinearLayout tasteLayout;
    private RatingBar all,service,taste,environment;
    private TextView allText,serviceText,tasteText,environmentText;
    private String keywords,title,shopHours;
    /**
     * latlng is the place itself and becomes the navigation end point; searchLatLng is the search
     * centre passed back on back().
     */
    private LatLng latlng,searchLatLng;
    private Double allRating,serviceRating,tasteRating,environmentRating;

    /**
     * Folder created under the external storage root and given to the navigation engine for its
     * data.
     */
    private static final String APP_FOLDER_NAME = "NViPARKINGDATA";
    /**
     * Stays null when external storage is not mounted, and is then passed to the engine as null.
     */
    private String mSDCardPath = null;
    private String authinfo = "";
    /**
     * Set in onClick just after initNavigation is called, and read by the handler when the start
     * node arrives.
     */
    private BNRoutePlanNode eNode;
    private ImageView detail_daohangicon;
    public ArroundDetailFragment(WhichFragmentListenerInterface whichFragmentListener) {
        this.whichFragmentListener=whichFragmentListener;
    }
    /**
     * Builds a two-item list, start node first and end node second, and gives it to
     * launchNavigator with DemoRoutePlanListener built from the start node and the activity.
     */
    private void routeplanToNavi(BNRoutePlanNode.CoordinateType coType,BNRoutePlanNode sNode,BNRoutePlanNode eNode) {
        if(sNode==null||eNode==null||getActivity()==null){
            return;
        }

        List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();

        list.add(sNode);
        list.add(eNode);
        BaiduNaviManager.getInstance().launchNavigator(getActivity(), list, 1, true,
                new DemoRoutePlanListener(sNode,getActivity()));
    }
    /**
     * Message 0 carries the start node under "sNode", and eNode is the end node. If either is
     * still null, or the user has left this page, routeplanToNavi returns without navigating.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 0){
                BNRoutePlanNode sNode= (BNRoutePlanNode) msg.getData().get("sNode");
                Log.e("ceshijingweidu","s:"+sNode.getLongitude()+","+sNode.getLatitude());
                routeplanToNavi(BNRoutePlanNode.CoordinateType.BD09LL,sNode,eNode);

            }
        };
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // poibean must be present here, since its merchant name is read at once; missing rating
        // keys give 0.0, because Bundle.getDouble defaults to 0.0.
        if (getArguments() != null) {
            flag = getArguments().getInt("flag");
            keywords=getArguments().getString("keywords");
            poibean=(Poibean)getArguments().getSerializable("POIbean");
            latlng=getArguments().getParcelable("latlng");
            searchLatLng=getArguments().getParcelable("LatLng");
            title=poibean.getMerchantsname();
            allRating=getArguments().getDouble("allRating");
            serviceRating=getArguments().getDouble("serviceRating");
            tasteRating=getArguments().getDouble("tasteRating");
            environmentRating=getArguments().getDouble("environmentRating");
            shopHours=getArguments().getString("shopHours");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_arround_detail, null);
        initVar(view);
        initView(view);
        return view;
    }

    /**
     * When title is null, ""+title makes the top bar read "null".
     */
    public void initVar(View view) {
        allTopMenu=new AllTopMenu(getActivity(),""+title,true,false,this);
        whichFragmentListener.getCurrentFragment(this);
        whichFragmentListener.isRemove(true);
        // The boolean result is not used, so a null mSDCardPath simply reaches initNavigation.
        initDirs();
    }

    private void initView(View view) {
        detail_name=(TextView)view.findViewById(R.id.detail_name);
        detail_distance=(TextView)view.findViewById(R.id.detail_distance);
        detail_daohang=(TextView)view.findViewById(R.id.detail_daohang);
        detail_daohangicon=(ImageView)view.findViewById(R.id.detail_daohangicon);
        detail_address=(TextView)view.findViewById(R.id.detail_address);
        detail_telphonenum=(TextView)view.findViewById(R.id.detail_telphonenum);
        shopHoursText=(TextView)view.findViewById(R.id.detail_shophours);
        allText=(TextView)view.findViewById(R.id.all_score);
        serviceText=(TextView)view.findViewById(R.id.server_score);
        tasteText=(TextView)view.findViewById(R.id.taste_score);
        environmentText=(TextView)view.findViewById(R.id.enviroment_score);
        all=(RatingBar)view.findViewById(R.id.all_ratingbar);
        service=(RatingBar)view.findViewById(R.id.server_ratingbar);
        taste=(RatingBar)view.findViewById(R.id.taste_ratingbar);
        environment=(RatingBar)view.findViewById(R.id.enviroment_ratingbar);
        tasteLayout=(LinearLayout)view.findViewById(R.id.taste_layout);
        shopHoursText.setText(shopHours);
        allText.setText(""+allRating);
        serviceText.setText(""+serviceRating);
        tasteText.setText(""+tasteRating);
        environmentText.setText(""+environmentRating);
        detail_name.setText(poibean.getMerchantsname());
        // The distance string is read as metres, so "1234" becomes 1.234 and is shown as "1.2km";
        // a null or non-numeric value throws at parseDouble.
        detail_distance.setText(setDistanceStyle(Double.parseDouble(poibean.getDistance())));
        detail_address.setText(poibean.getAddressName());
        detail_telphonenum.setText(poibean.getTelphoneNumeber());
        detail_daohang.setOnClickListener(this);
        detail_daohangicon.setOnClickListener(this);
        // When DiaLogUtil.isCpuSup() returns false, both navigation controls are hidden, and
        // onClick can no longer be reached through them.
        if (!DiaLogUtil.isCpuSup()){
            detail_daohang.setVisibility(View.GONE);
            detail_daohangicon.setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Cuts each rating to one decimal without rounding: Double.toString(4.56) is "4.56", the
        // dot is at index 1, substring(0,3) gives "4.5" and the bar gets 4.5f; 0.0 gives "0.0".
        all.setRating(Float.parseFloat(Double.toString(allRating).substring
                (0,Double.toString(allRating).indexOf(".")+2)));
        service.setRating(Float.parseFloat(Double.toString(serviceRating).substring
                (0,Double.toString(serviceRating).indexOf(".")+2)));
        taste.setRating(Float.parseFloat(Double.toString(tasteRating).substring
                (0,Double.toString(tasteRating).indexOf(".")+2)));
        environment.setRating(Float.parseFloat(Double.toString(environmentRating).substring
                (0,Double.toString(environmentRating).indexOf(".")+2)));
        // keywords must be non-null here; only the exact keyword "美食" shows the taste rating row.
        if (keywords.equals("美食")){
            tasteLayout.setVisibility(View.VISIBLE);
        }else {
            tasteLayout.setVisibility(View.GONE);

        }
        // Turns navigation back on after onClick disabled it, so returning to this page allows
        // another attempt.
        detail_daohang.setEnabled(true);
        detail_daohangicon.setEnabled(true);
    }
    public String setDistanceStyle(Double x){
        DecimalFormat df = new DecimalFormat( "0.0");
        // Divides metres by 1000 and formats with one decimal, e.g. 850 gives "0.8km" under
        // DecimalFormat's default half-even rounding.
        return df.format(x/1000)+"km";
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-registers as the current, removable fragment whenever this page is shown again.
        if(!hidden){
            whichFragmentListener.getCurrentFragment(this);
            whichFragmentListener.isRemove(true);
        }
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    public void initNavigation() {
        // The engine is started with the storage root and folder name, with null as its last
        // argument; its result arrives only through the listener below.
        BaiduNaviManager.getInstance().init(getActivity(), mSDCardPath, APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {
            @Override
            public void onAuthResult(int status, String msg) {
                // A status of 0 counts as a successful key check, and any other status adds the
                // engine's message to the failure text.
                if (0 == status) {
                    authinfo = "key校验成功!";
                } else {
                    authinfo = "key校验失败, " + msg;
                }
                // The result toast is posted through runOnUiThread. When the user has left this
                // page the fragment has no activity, and this and the callbacks below do nothing.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {

                    public void run() {
                        Toast.makeText(activity, authinfo, Toast.LENGTH_LONG).show();
                    }
                });
            }

            // On success, a LocationUtil is created with the handler; the current position comes
            // back to the handler as the navigation start node.
            public void initSuccess() {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "百度导航引擎初始化成功", Toast.LENGTH_SHORT).show();
                //定位
                new LocationUtil(getActivity(),handler);
            }

            public void initStart() {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "百度导航引擎初始化开始", Toast.LENGTH_SHORT).show();
            }

            public void initFailed() {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "百度导航引擎初始化失败", Toast.LENGTH_SHORT).show();
            }
        },null);
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void back() {
        // Both branches put searchLatLng under "LatLng" and keywords under "keywords", the keys
        // those fragments read in onCreate, and leave from BottomStyleUtil.currentFragment rather
        // than from this.
        if (flag==1){
            Bundle bundle=new Bundle();
            bundle.putParcelable("LatLng",searchLatLng);
            bundle.putString("keywords",keywords);
            BottomStyleUtil.surroundfragment.setArguments(bundle);
            BottomStyleUtil.fragmentUtil.changeFragment( BottomStyleUtil.currentFragment,BottomStyleUtil.surroundfragment,BottomStyleUtil.currentRemove);
        }
        if (flag==2){
            Bundle bundle=new Bundle();
            bundle.putParcelable("LatLng",searchLatLng);
            bundle.putString("keywords",keywords);
            BottomStyleUtil.arroundListFragment.setArguments(bundle);
            BottomStyleUtil.fragmentUtil.changeFragment(BottomStyleUtil.currentFragment,BottomStyleUtil.arroundListFragment,BottomStyleUtil.currentRemove);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.detail_daohang:
            case R.id.detail_daohangicon:
                // Both controls are disabled so that further taps cannot start the engine again
                // while it initialises; onResume re-enables them.
                detail_daohang.setEnabled(false);
                detail_daohangicon.setEnabled(false);
                initNavigation();
                // The end node uses the place's "latlng" argument in BD09LL coordinates, the same
                // type routeplanToNavi passes, with the merchant name as its label.
                eNode = new BNRoutePlanNode(latlng.longitude, latlng.latitude, poibean.getMerchantsname(), null, BNRoutePlanNode.CoordinateType.BD09LL);
                break;
        }
    }

    /**
     * Returns false when storage is not mounted or mkdir throws, and true when the folder already
     * exists or mkdir returns normally.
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

    private String getSdcardDir() {
        // The root path is returned only when the storage state matches MEDIA_MOUNTED, ignoring
        // case; otherwise the result is null.
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }
}
