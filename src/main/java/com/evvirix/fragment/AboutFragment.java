/*
 * Shows the static "关于我们" page with a back-button top bar and no other behaviour. When its view is
 * created and again each time it is shown after being hidden, it reports itself to the listener as
 * the current fragment and marks itself removable. back() swaps to BottomStyleUtil.myfragment.
 */
package com.evvirix.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvirix.interfaceutil.WhichFragmentListenerInterface;
import com.evvirix.util.AllTopMenu;
import com.evvirix.util.BottomStyleUtil;
import com.evvirix.util.TopIconClickInterface;
import com.evvirix.wp.R;

@SuppressLint("ValidFragment")
public class AboutFragment extends Fragment implements TopIconClickInterface {
    private AllTopMenu allTopMenu;
    private WhichFragmentListenerInterface fragmentListenerInterface;
    public AboutFragment() {
    }
    /**
     * isRemove is called on the listener right away, so a null listener fails here; onCreateView
     * also needs this listener, which the no-argument constructor never sets.
     */
    public AboutFragment(WhichFragmentListenerInterface listener) {
        this.fragmentListenerInterface=listener;
        fragmentListenerInterface.isRemove(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, null);
        initVar();
        initView(view);
        return view;
    }

    private void initView(View view) {
    }

    private void initVar() {
        fragmentListenerInterface.getCurrentFragment(this);
        fragmentListenerInterface.isRemove(true);
        allTopMenu=new AllTopMenu(getActivity(),"关于我们",true,false,this);

    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            // The top bar is rebuilt with the same title each time the page becomes visible, as
            // initVar does on first creation.
            allTopMenu=new AllTopMenu(getActivity(),"关于我们",true,false,this);
            fragmentListenerInterface.getCurrentFragment(this);
            fragmentListenerInterface.isRemove(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void back() {
        // Uses the two-argument changeFragment, passing this fragment as the one being left.
        BottomStyleUtil.fragmentUtil.changeFragment(this,BottomStyleUtil.myfragment);
    }
}
