/*
 * Callback run when the title-bar icon is clicked, via back.
 */
package com.evvirix.util;

/**
 * 
 * 接口注释 (点击标题栏图标事件)
 */
public interface TopIconClickInterface {
	public void back();
}
