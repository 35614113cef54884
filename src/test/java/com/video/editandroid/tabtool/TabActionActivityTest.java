package com.video.editandroid.tabtool;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.video.xcutter.R;

@RunWith(RobolectricTestRunner.class)
public class TabActionActivityTest {

	@Test
	public void homeShowsThreeTabs() {
		TabActionActivity activity = Robolectric.buildActivity(TabActionActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		SlidingTabLayout tabs = (SlidingTabLayout) activity.findViewById(R.id.sliding_tabs);
		LinearLayout strip = (LinearLayout) tabs.getChildAt(0);
		assertEquals(3, strip.getChildCount());
		assertEquals("VIDEOS", ((TextView) strip.getChildAt(0)).getText().toString());
	}
}
