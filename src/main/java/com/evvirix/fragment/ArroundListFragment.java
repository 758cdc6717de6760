/*
 * Lists places around a LatLng for a keyword, "美食" by default, through ArroundListUtil, which is
 * built on the inflated view. One search runs as soon as the view is created, and another runs
 * each time the search button is tapped with non-empty text. On creation and on each re-show, the
 * fragment reports itself to the listener as current and removable. back() returns to
 * surroundfragment with the same LatLng and the keyword reset to "美食", and onDestroy stops the
 * search.
 */
package com.evvirix.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.evvirix.interfaceutil.WhichFragmentListenerInterface;
import com.evvirix.util.AllTopMenu;
import com.evvirix.util.ArroundListUtil;
import com.evvirix.util.BottomStyleUtil;
import com.evvirix.util.TopIconClickInterface;
import com.evvirix.wp.R;

/**
 * A simple {@link Fragment} subclass.
 */
@SuppressLint("ValidFragment")
public class ArroundListFragment extends Fragment implements TopIconClickInterface {


    /**
     * Calls isRemove on the listener at once, so a null listener fails here.
     */
    public ArroundListFragment(WhichFragmentListenerInterface whichFragmentListener) {
        this.whichFragmentListener=whichFragmentListener;
        whichFragmentListener.isRemove(true);
    }
    /**
     * Used only when no arguments are set; if arguments exist without "keywords", Bundle.getString
     * gives null instead.
     */
    public String keywords="美食";
    public ArroundListUtil arroundListUtil;
    public AllTopMenu allTopMenu ;
    public WhichFragmentListenerInterface whichFragmentListener;
    public LatLng latLng;
    public TextView serchBtn;
    public EditText serch_edit;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            latLng=getArguments().getParcelable("LatLng");
            keywords=getArguments().getString("keywords");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_arround_list, container, false);
        initVar(view);
        return view;
    }

    private void initVar(View view) {
        serchBtn=(TextView)view.findViewById(R.id.serchBtn);
        serch_edit=(EditText) view.findViewById(R.id.serch_edit);
        arroundListUtil=new ArroundListUtil(getActivity(),view);
        whichFragmentListener.getCurrentFragment(this);
        whichFragmentListener.isRemove(true);
        // The first search uses the keyword and LatLng from arguments. The util's flag is set to 2
        // here and to 1 after a typed search.
        arroundListUtil.startSearch(keywords,latLng,0,"refresh");
        arroundListUtil.setFlag(2);
        allTopMenu=new AllTopMenu(getActivity(),keywords,true,false,this);
        serchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is ignored, while input of spaces only is searched as it stands.
                if (!serch_edit.getText().toString().equals("")){
                    keywords=serch_edit.getText().toString();
                    arroundListUtil.startSearch(keywords,latLng,0,"refresh");
                    arroundListUtil.setFlag(1);
                }
            }
        });


    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            whichFragmentListener.getCurrentFragment(this);
            whichFragmentListener.isRemove(true);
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
    public void onResume() {
        super.onResume();
        // Clears the search box on each resume, while the keywords field keeps the last keyword
        // that was searched.
        serch_edit.setText("");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // arroundListUtil is created in onCreateView, so it is null here if no view was ever
        // created.
        arroundListUtil.stopSearch();
    }

    @Override
    public void back() {
        Bundle bundle=new Bundle();
        bundle.putParcelable("LatLng",latLng);
        // Always sends "美食" back, whatever keyword was last searched on this page.
        bundle.putString("keywords","美食");
        BottomStyleUtil.surroundfragment.setArguments(bundle);
        BottomStyleUtil.fragmentUtil.changeFragment( BottomStyleUtil.currentFragment,BottomStyleUtil.surroundfragment,BottomStyleUtil.currentRemove);
    }
}
