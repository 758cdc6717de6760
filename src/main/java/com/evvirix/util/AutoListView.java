/*
 * Adds pull-to-refresh and load-more to a ListView, using a header TextView and a footer TextView
 * whose text shows the current state. Each callback fires once and then waits until the owner
 * reports back. The owner calls onRefreshComplete or onLoadComplete when its request ends, and
 * setResultSize with the number of rows a load returned.
 */
package com.evvirix.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 类注释 (下拉刷新、滚动到底部加载更多的列表)
 *
 * The header row is position 0; the footer row comes after the last item.
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * The number of rows in a full page. It is static, so changing it affects every AutoListView.
	 */
	public static int pageSize = 10;
	private TextView header;
	private TextView footer;
	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;
	private boolean isRefreshing;
	private boolean isLoading;
	private boolean isLoadFull;
	/**
	 * -1 means no pull is being tracked. Any other value is the y position of the down event.
	 */
	private float startY = -1;

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public interface OnLoadListener {
		public void onLoad();
	}

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = createRow(context, "下拉刷新");
		footer = createRow(context, "加载更多");
		addHeaderView(header, null, false);
		addFooterView(footer);
		setOnScrollListener(this);
	}

	private TextView createRow(Context context, String text) {
		TextView row = new TextView(context);
		row.setText(text);
		row.setGravity(Gravity.CENTER);
		row.setPadding(0, 30, 0, 30);
		return row;
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	/**
	 * A pull that starts with the header in view and ends further down than the header is high
	 * refreshes the list when it is let go.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			// Example: with a header 80 px high, a press at y 100 released at y 200 pulls 100 px,
			// which is more than 80, so the list refreshes. Released at y 170, the pull is 70 px
			// and nothing happens.
			if (startY >= 0 && ev.getY() - startY > header.getHeight() && !isRefreshing && onRefreshListener != null) {
				isRefreshing = true;
				header.setText("正在刷新");
				onRefreshListener.onRefresh();
			}
			startY = -1;
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Loads the next page once the list, scrolled down from its top, shows its last row.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The firstVisibleItem > 0 check stops a list whose rows all fit on the screen from
		// loading on its first layout, when position 0 is visible.
		if (firstVisibleItem > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !isLoading
				&& !isLoadFull && onLoadListener != null) {
			isLoading = true;
			footer.setText("正在加载");
			onLoadListener.onLoad();
		}
	}

	/**
	 * Also clears isLoadFull, because after a refresh the list starts again from its first page.
	 */
	public void onRefreshComplete() {
		isRefreshing = false;
		isLoading = false;
		isLoadFull = false;
		header.setText("下拉刷新");
		footer.setText("加载更多");
	}

	public void onLoadComplete() {
		isLoading = false;
		footer.setText("加载更多");
	}

	/**
	 * Fewer rows than pageSize means there are no more to load.
	 */
	public void setResultSize(int resultSize) {
		// With pageSize 10, a load returning 7 rows sets isLoadFull to true and stops further
		// loading. A load returning exactly 10 sets it to false, so one more load is tried even if
		// nothing is left.
		isLoadFull = resultSize < pageSize;
		footer.setText(isLoadFull ? "已加载全部" : "加载更多");
	}
}
