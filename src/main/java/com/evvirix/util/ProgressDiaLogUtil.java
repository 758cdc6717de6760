/*
 * Shows a cancelable, title-less loading dialog with an animated image; one dialog is built per
 * instance, and show and cancel act on it.
 */
package com.evvirix.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.evvirix.wp.R;

public class ProgressDiaLogUtil {
	private Dialog pd;
	private Context mcontext;
	private String tilte;
	private String content;
	public ProgressDiaLogUtil(Context context){
		mcontext=context;
		pd=new Dialog(mcontext, R.style.customProgressBar_pdu);
		pd.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	public void show(){
		View pdview=LayoutInflater.from(mcontext).inflate(R.layout.progressdialog_layout, null);
		ImageView img=(ImageView) pdview.findViewById(R.id.refreshing);
		// The cast needs the refreshing image to hold an animation drawable; each show inflates
		// and animates a fresh view.
		AnimationDrawable anim=(AnimationDrawable) img.getDrawable();
		anim.start();
		pd.setCanceledOnTouchOutside(true);
		pd.setCancelable(true);
		pd.setContentView(pdview);
		pd.show();
	}
	public void cancel(){
		pd.cancel();
	}
	

}
