/*
 * Runs the nearby-places screen: a search box, a row of category radio buttons and a grid of
 * category icons around a location passed in the fragment arguments. onCreateView stores the
 * inflated view and then runs initVar, which reads the LatLng and start keyword, builds
 * ArroundListUtil over that view and starts an initial search, before initView binds the widgets.
 * Checking a radio button recolours the row and passes its keyword to the helper, the search
 * button starts a fresh search with the typed text, and tapping an icon stores the location and
 * that category's keyword as arguments of the shared list fragment before switching to it.
 * onDestroy stops the helper's search.
 */
package com.evvirix.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.evvirix.interfaceutil.WhichFragmentListenerInterface;
import com.evvirix.util.AllTopMenu;
import com.evvirix.util.ArroundListUtil;
import com.evvirix.util.BottomStyleUtil;
import com.evvirix.util.TopIconClickInterface;
import com.evvirix.wp.R;

/**
 * 周边业务的界面
 */
@SuppressLint("ValidFragment")
public class SurroundFragment extends Fragment implements View.OnClickListener,TopIconClickInterface {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private AllTopMenu allTopMenu;
    /**
     * Kept as a field because initVar hands it to ArroundListUtil; onCreateView must assign it
     * before calling initVar.
     */
    private View view;
    private TextView serchBtn;
    private EditText serch_edit;
    //自定义工具类
    private ArroundListUtil arroundListUtil;
    private RadioGroup radiogroup_surround;
    /**
     * Each button's text colour is set in the group's change listener, white for the checked one
     * and grey for the rest.
     */
    private RadioButton radiobutton_food, radiobutton_gasstation, radiobutton_carbeauty;
    private RadioButton radiobutton_mall, radiobutton_attractions, radiobutton_hotel, radiobutton_bank, radiobutton_supermarket;
    /**
     * Tapping any of these icons opens the list fragment for its category rather than searching on
     * this screen.
     */
    private ImageView foodselector, gasstationselector, carbeautyselector, mallselector;
    private ImageView attractionsselector, hotelselector, bankselector, supermarketselector;
    //传递关键参数
    private String keywords = "美食";
    //经纬度参数
    private LatLng  latLng;
    /**
     * Navigation callback given at construction and told about this fragment in initVar and
     * whenever it is shown again.
     */
    private WhichFragmentListenerInterface whichFragmentListener;
    /**
     * A non-default constructor like this is what the suppressed ValidFragment lint check flags;
     * the listener is only stored here and first used in initVar.
     */
    public SurroundFragment(WhichFragmentListenerInterface whichFragmentListener) {
        this.whichFragmentListener = whichFragmentListener;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 创建fragment对象
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_surround, container, false);
        // initVar must run first: it builds arroundListUtil, which the radio and search listeners
        // set up in initView call.
        initVar();
        initView(view);
        return view;
    }
    /**
     * 布局初始化
     * @param view
     */
    private void initView(View view) {
        //控件初始化
        serchBtn = (TextView) view.findViewById(R.id.serchBtn);
        serch_edit = (EditText) view.findViewById(R.id.serch_edit);
        radiogroup_surround = (RadioGroup) view.findViewById(R.id.radiogroup_surround);
        radiobutton_food = (RadioButton) view.findViewById(R.id.radiobutton_food);
        radiobutton_gasstation = (RadioButton) view.findViewById(R.id.radiobutton_gasstation);
        radiobutton_carbeauty = (RadioButton) view.findViewById(R.id.radiobutton_carbeauty);
        radiobutton_mall = (RadioButton) view.findViewById(R.id.radiobutton_mall);
        radiobutton_attractions = (RadioButton) view.findViewById(R.id.radiobutton_attractions);
        radiobutton_hotel = (RadioButton) view.findViewById(R.id.radiobutton_hotel);
        radiobutton_bank = (RadioButton) view.findViewById(R.id.radiobutton_bank);
        radiobutton_supermarket = (RadioButton) view.findViewById(R.id.radiobutton_supermarket);
        foodselector = (ImageView) view.findViewById(R.id.foodselector);
        gasstationselector = (ImageView) view.findViewById(R.id.gasstationselector);
        carbeautyselector = (ImageView) view.findViewById(R.id.carbeautyselector);
        mallselector = (ImageView) view.findViewById(R.id.mallselector);
        attractionsselector = (ImageView) view.findViewById(R.id.attractionsselector);
        hotelselector = (ImageView) view.findViewById(R.id.hotelselector);
        bankselector = (ImageView) view.findViewById(R.id.bankselector);
        supermarketselector = (ImageView) view.findViewById(R.id.supermarketselector);
        //监听器注册
        foodselector.setOnClickListener(this);
        gasstationselector.setOnClickListener(this);
        carbeautyselector.setOnClickListener(this);
        mallselector.setOnClickListener(this);
        attractionsselector.setOnClickListener(this);
        hotelselector.setOnClickListener(this);
        bankselector.setOnClickListener(this);
        supermarketselector.setOnClickListener(this);
        // Every change walks all eight buttons: the checked one turns white and sets the keyword,
        // the other seven turn grey. Checking bank gives seven grey buttons, a white bank button
        // and setKeywords("银行"); if the group is cleared, checkedId is -1, so all eight go grey
        // and no keyword is set.
        radiogroup_surround.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == radiobutton_food.getId()) {
                    radiobutton_food.setTextColor(Color.parseColor("#ffffff"));
                    arroundListUtil.setKeywords("美食");
                } else {
                    radiobutton_food.setTextColor(Color.parseColor("#666666"));
                }
                if (checkedId == radiobutton_gasstation.getId()) {
                    arroundListUtil.setKeywords("加油站");
                    radiobutton_gasstation.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    radiobutton_gasstation.setTextColor(Color.parseColor("#666666"));
                }
                if (checkedId == radiobutton_carbeauty.getId()) {
                    arroundListUtil.setKeywords("汽车美容");
                    radiobutton_carbeauty.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    radiobutton_carbeauty.setTextColor(Color.parseColor("#666666"));
                }
                if (checkedId == radiobutton_mall.getId()) {
                    arroundListUtil.setKeywords("商场");
                    radiobutton_mall.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    radiobutton_mall.setTextColor(Color.parseColor("#666666"));
                }
                if (checkedId == radiobutton_attractions.getId()) {
                    arroundListUtil.setKeywords("景点");
                    radiobutton_attractions.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    radiobutton_attractions.setTextColor(Color.parseColor("#666666"));
                }
                if (checkedId == radiobutton_hotel.getId()) {
                    arroundListUtil.setKeywords("酒店");
                    radiobutton_hotel.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    radiobutton_hotel.setTextColor(Color.parseColor("#666666"));
                }
                if (checkedId == radiobutton_bank.getId()) {
                    arroundListUtil.setKeywords("银行");
                    radiobutton_bank.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    radiobutton_bank.setTextColor(Color.parseColor("#666666"));
                }
                if (checkedId == radiobutton_supermarket.getId()) {
                    arroundListUtil.setKeywords("超市");
                    radiobutton_supermarket.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    radiobutton_supermarket.setTextColor(Color.parseColor("#666666"));
                }
            }
        });
        serchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty box does nothing; the text is not trimmed, so a box holding only spaces
                // still starts a search with those spaces.
                if (!serch_edit.getText().toString().equals("")) {
                    keywords = serch_edit.getText().toString();
                    //调用工具类中的搜索方法，传入关键字
                    arroundListUtil.startSearch(keywords, latLng, 0,"refresh");
                    //重设FLAG
                    arroundListUtil.setFlag(1);
                }
            }
        });
    }
    /**
     * 变量初始化
     */
    private void initVar() {
        // Also called from onHiddenChanged, so the HOME_ARROUND bottom-bar style is reapplied each
        // time this screen is shown.
        BottomStyleUtil.setBackGround(BottomStyleUtil.HOME_ARROUND, getActivity());
        // Without arguments latLng stays null and keywords keeps its default; with a Bundle that
        // lacks "keywords", getString returns null and replaces the default.
        if (getArguments() != null) {
            //传入的经纬度参数
            latLng = getArguments().getParcelable("LatLng");
            //传入的初始化关键词参数
            keywords = getArguments().getString("keywords");
        }
        // 创建顶级视图菜单
        allTopMenu = new AllTopMenu(getActivity(), "周边业务",
                true, false, this);
        // Built after the view exists and handed the same root view, so the helper works on this
        // fragment's layout.
        arroundListUtil = new ArroundListUtil(getActivity(), view);
        // Registers this fragment as the current one and marks it removable, the calls repeated in
        // onHiddenChanged.
        whichFragmentListener.getCurrentFragment(this);
        whichFragmentListener.isRemove(true);
        //调用工具类中的搜索方法，传入初始化关键字
        arroundListUtil.startSearch(keywords, latLng, 0,"refresh");
        //重设FLAG
        arroundListUtil.setFlag(1);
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
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden fragment skips onCreateView, so registration and the bottom-bar style
        // are redone here; no new search or top menu is made.
        if (!hidden) {
            whichFragmentListener.getCurrentFragment(this);
            whichFragmentListener.isRemove(true);
            BottomStyleUtil.setBackGround(BottomStyleUtil.HOME_ARROUND, getActivity());
        }
    }

    /**
     * fragment对象关闭或者销毁时调用的方法，现主要进行资源释放
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the helper's search when the fragment is destroyed, then clears the stored search
        // box.
        arroundListUtil.stopSearch();
        serch_edit.setText("");
    }

    @Override
    public void onClick(View view) {
        // Each icon case does the same two steps with its own keyword: store arguments on the
        // shared list fragment, then switch to it. The arguments are set first so the list
        // fragment holds them when it is shown.
        switch (view.getId()) {
            case R.id.foodselector:
                setArgParam(latLng, "美食");
                BottomStyleUtil.fragmentUtil.changeFragment(
                        BottomStyleUtil.currentFragment,
                        BottomStyleUtil.arroundListFragment,
                        BottomStyleUtil.currentRemove);
                break;
            case R.id.gasstationselector:
                setArgParam(latLng, "加油站");
                BottomStyleUtil.fragmentUtil.changeFragment(
                        BottomStyleUtil.currentFragment,
                        BottomStyleUtil.arroundListFragment,
                        BottomStyleUtil.currentRemove);
                break;
            case R.id.carbeautyselector:
                setArgParam(latLng, "汽车美容");
                BottomStyleUtil.fragmentUtil.changeFragment(
                        BottomStyleUtil.currentFragment,
                        BottomStyleUtil.arroundListFragment,
                        BottomStyleUtil.currentRemove);
                break;
            case R.id.mallselector:
                setArgParam(latLng, "商场");
                BottomStyleUtil.fragmentUtil.changeFragment(
                        BottomStyleUtil.currentFragment,
                        BottomStyleUtil.arroundListFragment,
                        BottomStyleUtil.currentRemove);
                break;
            case R.id.attractionsselector:
                setArgParam(latLng, "景点");
                BottomStyleUtil.fragmentUtil.changeFragment(
                        BottomStyleUtil.currentFragment,
                        BottomStyleUtil.arroundListFragment,
                        BottomStyleUtil.currentRemove);
                break;
            case R.id.hotelselector:
                setArgParam(latLng, "酒店");
                BottomStyleUtil.fragmentUtil.changeFragment(
                        BottomStyleUtil.currentFragment,
                        BottomStyleUtil.arroundListFragment,
                        BottomStyleUtil.currentRemove);
                break;
            case R.id.bankselector:
                setArgParam(latLng, "银行");
                BottomStyleUtil.fragmentUtil.changeFragment(
                        BottomStyleUtil.currentFragment,
                        BottomStyleUtil.arroundListFragment,
                        BottomStyleUtil.currentRemove);
                break;
            case R.id.supermarketselector:
                setArgParam(latLng, "超市");
                BottomStyleUtil.fragmentUtil.changeFragment(
                        BottomStyleUtil.currentFragment,
                        BottomStyleUtil.arroundListFragment,
                        BottomStyleUtil.currentRemove);
                break;
            default:
                break;
        }
    }
    //传递参数给周边列表界面
    public void setArgParam(LatLng latLng, String keywords) {
        // A new Bundle is made on each tap, so the previous category's arguments are replaced as a
        // whole; latLng may be null if this fragment got no arguments.
        Bundle bundle = new Bundle();
        bundle.putParcelable("LatLng", latLng);
        bundle.putString("keywords", keywords);
        BottomStyleUtil.arroundListFragment.setArguments(bundle);
    }

    /**
     * fragment界面可见时清空搜索框
     */
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so typed text is not kept across a pause; the keywords field still
        // holds the last searched value.
        serch_edit.setText("");
    }

    /**
     * 导航栏返回按钮按下对的响应
     */
    @Override
    public void back() {
        // The back icon returns to the map fragment through the shared switcher.
        BottomStyleUtil.fragmentUtil.changeFragment(
                BottomStyleUtil.currentFragment,
                BottomStyleUtil.mapviewFragment,
                BottomStyleUtil.currentRemove);
    }
}
