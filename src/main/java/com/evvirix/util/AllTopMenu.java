/*
 * Sets up the top bar in the hosting activity's layout. The constructor stores the title, the
 * right-icon and arrow choices and an optional back callback. initView then finds the bar's views,
 * fills them in and sends clicks on the icon, the title and the icon layout to onClick, which
 * calls back() on the callback.
 */
package com.evvirix.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvirix.wp.R;

public class AllTopMenu implements View.OnClickListener{
	private Activity activity;
	private TextView topTitle;
	private ImageView topIcon;
	private ImageView topRightIcon;
	private String topTiltleString;
	private boolean topRightIconABoolean;
	private LinearLayout topIconLayout;
	private TopIconClickInterface topIconClickInterface;
	private boolean isArrow;
	
	
	public AllTopMenu(Context context,String topTiltle,boolean isArrow,boolean topRightIcon,TopIconClickInterface topIconClickInterface) {
		// The Context must be an Activity, or the cast throws ClassCastException; the views are
		// looked up in that activity's current layout.
		activity=(Activity) context;
		topRightIconABoolean=topRightIcon;
		topTiltleString=topTiltle;
		this.topIconClickInterface=topIconClickInterface;
		this.isArrow=isArrow;
		initView();
	}
	
	public AllTopMenu(Context context,String topTiltle,boolean isArrow,boolean topRightIcon) {
		activity=(Activity) context;
		topRightIconABoolean=topRightIcon;
		topTiltleString=topTiltle;
		this.isArrow=isArrow;
		initView();
	}
	
	private void initView(){
		// findViewById returns null when the layout lacks one of these ids, and the listener calls
		// below then throw.
		topTitle=(TextView) activity.findViewById(R.id.toptitle);
		topIcon=(ImageView) activity.findViewById(R.id.topicon);
		topRightIcon=(ImageView) activity.findViewById(R.id.topicon_right);
		topIconLayout=(LinearLayout) activity.findViewById(R.id.topicon_layout);
		topIcon.setOnClickListener(this);
		topTitle.setOnClickListener(this);
		topIconLayout.setOnClickListener(this);
		topTitle.setText(topTiltleString);
		if(topRightIconABoolean){
			topRightIcon.setVisibility(View.VISIBLE);
		}else{
			topRightIcon.setVisibility(View.GONE);
		}
		// Without the arrow, the home icon is shown and the icon and title are disabled, so
		// Android delivers no clicks from them; the icon layout keeps its listener either way.
		if(isArrow){
			topIcon.setEnabled(true);
			topTitle.setEnabled(true);
			topIcon.setImageResource(R.mipmap.leftarrow);
		}else{
			topIcon.setImageResource(R.mipmap.topicon);
			topIcon.setEnabled(false);
			topTitle.setEnabled(false);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// All three ids fall through to the same back call. A menu built without a callback, as
		// on the tab pages, has nowhere to go back to.
		case R.id.topicon_layout:			
		case R.id.topicon:
		case R.id.toptitle:
			if (topIconClickInterface != null) {
				topIconClickInterface.back();
			}
			break;

		default:
			break;
		}
	}
	

}
