/*
 * Checks under Robolectric that MainActivity lists 50 tracks and that tapping the third row starts
 * PlayActivity with position "2" and title "Track 3", both read from the next started Intent.
 */
package com.quarevex.alburhan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void tappingATrackOpensThePlayerWithItsPositionAndTitle() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.listview1);
		assertEquals(50, list.getAdapter().getCount());
		// The click goes through the list's listener, so the Intent checked is the one that
		// listener built.
		shadowOf(list).performItemClick(2);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlayActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("2", intent.getStringExtra("position"));
		assertEquals("Track 3", intent.getStringExtra("song"));
	}
}
