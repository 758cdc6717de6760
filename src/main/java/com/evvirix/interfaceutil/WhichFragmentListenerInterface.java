package com.evvirix.interfaceutil;

import android.app.Fragment;

/**
 * 接口注释 (页面把自己报告为当前页面，并说明离开时是否可以删除)
 */
public interface WhichFragmentListenerInterface {
	/**
	 * Called by a page as it is shown; the next switch treats it as the outgoing page.
	 */
	public void getCurrentFragment(Fragment fragment);

	/**
	 * Whether the current page is removed, rather than hidden, when the next switch leaves it.
	 */
	public void isRemove(boolean isRemove);
}
