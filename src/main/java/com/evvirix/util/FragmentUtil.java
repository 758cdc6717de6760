/*
 * Swaps pages inside one container of an activity, using a single committed fragment transaction
 * per call. The two-argument form hides the outgoing page.
 */
package com.evvirix.util;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;

/**
 * 类注释 (在一个容器里切换页面)
 */
public class FragmentUtil {
	private Activity activity;
	private int containerId;

	public FragmentUtil(Activity activity, int containerId) {
		this.activity = activity;
		this.containerId = containerId;
	}

	public void changeFragment(Fragment from, Fragment to) {
		changeFragment(from, to, false);
	}

	/**
	 * Adds to the first time and shows it after that. from is hidden, or removed when remove is
	 * true, so that a removed page is built again, reading its new arguments, the next time. A from
	 * that is null, as for the first page, or that belongs to an earlier activity, is left alone.
	 */
	public void changeFragment(Fragment from, Fragment to, boolean remove) {
		FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
		// The from != to check keeps a page that is chosen again from being hidden or removed in
		// the same transaction that shows it.
		if (from != null && from != to && from.getActivity() == activity) {
			if (remove) {
				transaction.remove(from);
			} else {
				transaction.hide(from);
			}
		}
		// isAdded decides between show and add, so each page is added once and keeps its state
		// while it is hidden.
		if (to.isAdded()) {
			transaction.show(to);
		} else {
			transaction.add(containerId, to);
		}
		// commit schedules the transaction to run later on the main thread. It throws if called
		// after the activity has saved its state.
		transaction.commit();
	}
}
