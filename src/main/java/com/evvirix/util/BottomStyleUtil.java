/*
 * Drives the home screen's five-tab bottom bar and keeps the app's page fragments in public static
 * fields, so other classes can switch pages. A constructor finds the tab icons, creates one
 * instance of each fragment, builds the shared FragmentUtil for the container layoutId and shows
 * the first page. A tab tap goes to setBackGround, which marks that tab's icon as selected and the
 * rest as unselected, then asks fragmentUtil to move from currentFragment to that tab's page. The
 * fragments report back through getCurrentFragment and isRemove, which update the static
 * currentFragment and currentRemove that later switches use.
 */
package com.evvirix.util;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.evvirix.fragment.AboutFragment;
import com.evvirix.fragment.ArroundDetailFragment;
import com.evvirix.fragment.ArroundListFragment;
import com.evvirix.fragment.ChangePasswordFragment;
import com.evvirix.fragment.DynamicDetailFragment;
import com.evvirix.fragment.DynamicInfoFragment;
import com.evvirix.fragment.LoginFragment;
import com.evvirix.fragment.MapviewFragment;
import com.evvirix.fragment.MyFragment;
import com.evvirix.fragment.MyInfoFragment;
import com.evvirix.fragment.ParkingFragment;
import com.evvirix.fragment.ParkingListDetailFragment;
import com.evvirix.fragment.RegisterFragment;
import com.evvirix.fragment.SurroundFragment;
import com.evvirix.interfaceutil.WhichFragmentListenerInterface;
import com.evvirix.wp.R;

public class BottomStyleUtil implements View.OnClickListener,WhichFragmentListenerInterface{
	/**
	 * Tab codes taken by both setBackGround methods; any other value matches no case and changes
	 * nothing.
	 */
	public static final int HOME_MESSAGE=1;
    public static final int HOME_PARKING=2;
    public static final int HOME_MAP=3;
    public static final int HOME_ARROUND=4;
    public static final int HOME_MY=5;
	private Activity activity;
	private int layoutId;
	private ImageView home_message;
	private ImageView home_parking;
	private ImageView home_map;
	private ImageView home_arround;
	private ImageView home_my;
	public static Fragment dynameicInfoFragment;    //动态信息
	public static Fragment parkingFragment;    //停车
	public static Fragment myfragment;    //我
	public static Fragment surroundfragment;    //周边
	public static Fragment mapviewFragment; //地图
	public static Fragment dynamicDetailFragment;//动态详情
	public static  Fragment loginFragment;//登录
	public static  Fragment registerFragment;//注册
	public static  Fragment infoFragment;//个人信息
	public static  Fragment aboutFragment;//关于
	public static  Fragment changePasswordFragment;//修改密码
	public static  ArroundListFragment arroundListFragment;//附近列表信息
	public static  Fragment arroundDetailFragment;//附近列表详细信息
	public static  Fragment parkingDetailFragment;//停车列表详细信息
	/**
	 * These statics are shared across the process and are replaced each time a BottomStyleUtil is
	 * constructed.
	 */
	public static FragmentUtil fragmentUtil;
	/**
	 * The page a switch starts from; getCurrentFragment sets it here, and ArroundListUtil reads it
	 * when it opens the detail page.
	 */
	public static Fragment currentFragment;
	public static boolean currentRemove=false;//当前页面可以删除吗
	
    public BottomStyleUtil(Activity activity,int layoutId){
    	this.activity=activity;
    	this.layoutId=layoutId;
    	initView(activity);
    	initFragment();
    	fragmentUtil=new FragmentUtil(activity, layoutId);
    	// currentFragment is passed as the shared static holds it at this point; the map page
    	// opens first.
    	fragmentUtil.changeFragment(currentFragment, mapviewFragment);
    }
    
    public BottomStyleUtil(Activity activity,int layoutId,boolean isshow){
    	this.activity=activity;
    	this.layoutId=layoutId;
    	initView(activity);
    	initFragment();
    	fragmentUtil=new FragmentUtil(activity, layoutId);
    	// Same set-up as the first constructor, except that the parking page opens first.
    	fragmentUtil.changeFragment(currentFragment, parkingFragment);
    }
	
	public void initView(Activity activity){
		home_message=(ImageView) activity.findViewById(R.id.home_message);
		home_parking=(ImageView) activity.findViewById(R.id.home_parking);
		home_map=(ImageView) activity.findViewById(R.id.home_map);
		home_arround=(ImageView) activity.findViewById(R.id.home_arround);
		home_my=(ImageView) activity.findViewById(R.id.home_my);	
		home_message.setOnClickListener(this);
		home_parking.setOnClickListener(this);
		home_map.setOnClickListener(this);
		home_arround.setOnClickListener(this);
		home_my.setOnClickListener(this);
	}
	
	public void initFragment(){
		// Each fragment receives this object as its WhichFragmentListenerInterface, through which
		// it reports being current and whether it may be removed.
		dynameicInfoFragment=new DynamicInfoFragment(this);
		myfragment=new MyFragment(this);
		parkingFragment=new ParkingFragment(this);
		surroundfragment=new SurroundFragment(this);
		mapviewFragment=new MapviewFragment(this);
		dynamicDetailFragment=new DynamicDetailFragment(this);
		loginFragment=new LoginFragment(this);
		registerFragment=new RegisterFragment(this);
		infoFragment=new MyInfoFragment(this);
		aboutFragment=new AboutFragment(this);
		changePasswordFragment=new ChangePasswordFragment(this);
		arroundListFragment=new ArroundListFragment(this);
		arroundDetailFragment=new ArroundDetailFragment(this);
		parkingDetailFragment=new ParkingListDetailFragment(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_message:
			setBackGround(HOME_MESSAGE);
			break;
		case R.id.home_parking:
			setBackGround(HOME_PARKING);
			break;
		case R.id.home_arround:
			setBackGround(HOME_ARROUND);
			break;
		case R.id.home_my:
			setBackGround(HOME_MY);
			break;
		case R.id.home_map:
			setBackGround(HOME_MAP);
			break;
		default:
			break;
		}
	}
	
	public void setBackGround(int which){
		
		switch (which) {
		case HOME_MESSAGE:
			home_message.setImageResource(R.mipmap.home_selectdtxx);
			home_parking.setImageResource(R.mipmap.home_unselectdtcc);
			home_map.setImageResource(R.mipmap.home_unselectmainmap);
			home_arround.setImageResource(R.mipmap.home_unselectdzbyw);
			home_my.setImageResource(R.mipmap.home_unselectmy);
			// currentRemove, as reported by the page being left, is passed along with it.
			fragmentUtil.changeFragment(currentFragment, dynameicInfoFragment,currentRemove);
			break;
		case HOME_PARKING:
			home_message.setImageResource(R.mipmap.home_unselectdtxx);
			home_parking.setImageResource(R.mipmap.home_selecttcc);
			home_map.setImageResource(R.mipmap.home_unselectmainmap);
			home_arround.setImageResource(R.mipmap.home_unselectdzbyw);
			home_my.setImageResource(R.mipmap.home_unselectmy);
			fragmentUtil.changeFragment(currentFragment, parkingFragment,currentRemove);
			break;
		case HOME_MAP:
			home_message.setImageResource(R.mipmap.home_unselectdtxx);
			home_parking.setImageResource(R.mipmap.home_unselectdtcc);
			home_map.setImageResource(R.mipmap.home_selectmainmap);
			home_arround.setImageResource(R.mipmap.home_unselectdzbyw);
			home_my.setImageResource(R.mipmap.home_unselectmy);
			fragmentUtil.changeFragment(currentFragment, mapviewFragment,currentRemove);
			break;
		case HOME_ARROUND:
			home_message.setImageResource(R.mipmap.home_unselectdtxx);
			home_parking.setImageResource(R.mipmap.home_unselectdtcc);
			home_map.setImageResource(R.mipmap.home_unselectmainmap);
			home_arround.setImageResource(R.mipmap.home_selectzbyw);
			home_my.setImageResource(R.mipmap.home_unselectmy);
			// The surround tab first needs the user's position, so it starts LocationUtil with
			// handler instead of switching now; the switch happens in handler once message 0
			// arrives.
			new LocationUtil(activity, handler);
			break;
		case HOME_MY:
			home_message.setImageResource(R.mipmap.home_unselectdtxx);
			home_parking.setImageResource(R.mipmap.home_unselectdtcc);
			home_map.setImageResource(R.mipmap.home_unselectmainmap);
			home_arround.setImageResource(R.mipmap.home_unselectdzbyw);
			home_my.setImageResource(R.mipmap.home_selectmy);
			fragmentUtil.changeFragment(currentFragment, myfragment,currentRemove);
			break;

		default:
			break;
		}
	}
	
	private Handler handler=new Handler(){
		@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					// Android rejects setArguments on a fragment that is already active, and this
					// check also keeps a repeated message 0 from switching to a page that is
					// already added.
					if(!surroundfragment.isAdded()){
						Bundle bundle=new Bundle();
						// The "LatLng" value is read from the message's data Bundle and passed on
						// under the same key, together with a fixed default keyword.
						bundle.putParcelable("LatLng", msg.getData().getParcelable("LatLng"));
						bundle.putString("keywords", "美食");
						surroundfragment.setArguments(bundle);
						fragmentUtil.changeFragment(currentFragment, surroundfragment,currentRemove);
					}
					break;

				default:
					break;
				}
			}
	};
	
	/**
	 * 获得当前fragment接口方法
	 */
	@Override
	public void getCurrentFragment(Fragment fragment) {
		// Each page reports itself here, so the next switch starts from it; a page that never
		// reports leaves the previous one as the page to switch from.
		currentFragment=fragment;
		
	}
	/**
	 * 获得当前fragment是否可以删除
	 */
	@Override
	public void isRemove(boolean isRemove) {
		// Kept for the next switch, which passes it to changeFragment along with the page being
		// left.
		currentRemove=isRemove;
		
	}
	
	
	/**
	 * 查找底部图标并设置选中状态
	 */
	public static void setBackGround(int bg, Activity act) {
		// Static form of the icon update: on each call it finds the five icons in the given
		// activity and changes only their images, not the fragment shown, so it needs no instance.
		ImageView home_message;
		ImageView home_parking;
		ImageView home_map;
		ImageView home_arround;
		ImageView home_my;
		home_message=(ImageView) act.findViewById(R.id.home_message);
		home_parking=(ImageView) act.findViewById(R.id.home_parking);
		home_map=(ImageView) act.findViewById(R.id.home_map);
		home_arround=(ImageView) act.findViewById(R.id.home_arround);
		home_my=(ImageView) act.findViewById(R.id.home_my);	
		switch (bg) {
		case HOME_MESSAGE:
			home_message.setImageResource(R.mipmap.home_selectdtxx);
			home_parking.setImageResource(R.mipmap.home_unselectdtcc);
			home_map.setImageResource(R.mipmap.home_unselectmainmap);
			home_arround.setImageResource(R.mipmap.home_unselectdzbyw);
			home_my.setImageResource(R.mipmap.home_unselectmy);
			break;
		case HOME_PARKING:
			home_message.setImageResource(R.mipmap.home_unselectdtxx);
			home_parking.setImageResource(R.mipmap.home_selecttcc);
			home_map.setImageResource(R.mipmap.home_unselectmainmap);
			home_arround.setImageResource(R.mipmap.home_unselectdzbyw);
			home_my.setImageResource(R.mipmap.home_unselectmy);
			break;
		case HOME_MAP:
			home_message.setImageResource(R.mipmap.home_unselectdtxx);
			home_parking.setImageResource(R.mipmap.home_unselectdtcc);
			home_map.setImageResource(R.mipmap.home_selectmainmap);
			home_arround.setImageResource(R.mipmap.home_unselectdzbyw);
			home_my.setImageResource(R.mipmap.home_unselectmy);
			break;
		case HOME_ARROUND:
			home_message.setImageResource(R.mipmap.home_unselectdtxx);
			home_parking.setImageResource(R.mipmap.home_unselectdtcc);
			home_map.setImageResource(R.mipmap.home_unselectmainmap);
			home_arround.setImageResource(R.mipmap.home_selectzbyw);
			home_my.setImageResource(R.mipmap.home_unselectmy);
			break;
		case HOME_MY:
			home_message.setImageResource(R.mipmap.home_unselectdtxx);
			home_parking.setImageResource(R.mipmap.home_unselectdtcc);
			home_map.setImageResource(R.mipmap.home_unselectmainmap);
			home_arround.setImageResource(R.mipmap.home_unselectdzbyw);
			home_my.setImageResource(R.mipmap.home_selectmy);
			break;

		default:
			break;
		}
	}
	
	

}
