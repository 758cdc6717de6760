/*
 * Inflates the screen layout and hands its page container to BottomStyleUtil, which builds the
 * pages and tabs from there. The only decision made here is whether to pass the third constructor
 * argument, which is read from the launch intent.
 */
package com.evvirix;

import android.app.Activity;
import android.os.Bundle;

import com.evvirix.util.BottomStyleUtil;
import com.evvirix.wp.R;

/**
 * The app's only activity: the top bar, the page container and the bottom tabs. It opens on the
 * map tab, or on the parking tab when started from the nearby-parks notification.
 */
public class MainActivity extends Activity {
	/**
	 * NotificationUtil sets this extra to true. When the extra is missing, getBooleanExtra returns
	 * false, so the map tab opens.
	 */
	public static final String OPEN_PARKING = "openParking";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// BottomStyleUtil builds every page anew, so the pages of an earlier instance are not
		// restored: most have no no-argument constructor, and none would get its listener back.
		super.onCreate(null);
		setContentView(R.layout.activity_main);
		if (getIntent().getBooleanExtra(OPEN_PARKING, false)) {
			new BottomStyleUtil(this, R.id.fragment_main, true);
		} else {
			new BottomStyleUtil(this, R.id.fragment_main);
		}
	}
}
