/*
 * Receives the result of a Baidu navigation route plan and answers with a short toast on the given
 * activity. The two-argument constructor passes a null button, and the failure path skips a null
 * button.
 */
package com.evvirix.interfaceutil;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;

/**
 * 类注释 (算路结果的监听：成功时告诉用户导航已开始，失败时告诉用户并恢复导航按钮)
 */
public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {
	private BNRoutePlanNode mBNRoutePlanNode;
	private Activity activity;
	private View button;

	public DemoRoutePlanListener(BNRoutePlanNode node, Activity activity) {
		this(node, activity, null);
	}

	/**
	 * button may be null. It is re-enabled only on failure, so after a successful plan it stays in
	 * whatever state the caller left it.
	 */
	public DemoRoutePlanListener(BNRoutePlanNode node, Activity activity, View button) {
		this.mBNRoutePlanNode = node;
		this.activity = activity;
		this.button = button;
	}

	@Override
	public void onJumpToNavigator() {
		Toast.makeText(activity, "导航已开始", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onRoutePlanFailed() {
		Toast.makeText(activity, "算路失败", Toast.LENGTH_SHORT).show();
		// The button was disabled while the route was planned, so the user can try again.
		if (button != null) {
			button.setEnabled(true);
		}
	}
}
