package com.quarevex.alburhan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.quarevex.alburhan.host.RawMediaInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {

	private final List<PlayActivity> opened = new ArrayList<>();
	private final List<String> ads = new ArrayList<>();

	@Before
	public void setUp() {
		RawMediaInfo.install();
	}

	@After
	public void tearDown() {
		for (PlayActivity activity : opened) {
			((Timer) ReflectionHelpers.getField(activity, "_timer")).cancel();
		}
	}

	private ActivityController<PlayActivity> create(String position) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class)
				.putExtra("song", "Track").putExtra("position", position);
		ActivityController<PlayActivity> controller = Robolectric.buildActivity(PlayActivity.class, intent).create();
		opened.add(controller.get());
		return controller;
	}

	private PlayActivity open(String position) {
		return create(position).start().postCreate(null).resume().visible().get();
	}

	private static void everyTrackLasts(int milliseconds) {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(milliseconds, 0));
	}

	private static MediaPlayer player(PlayActivity activity) {
		return ReflectionHelpers.getField(activity, "mediaplayer");
	}

	private static String text(PlayActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static ViewPager pager(PlayActivity activity) {
		return activity.findViewById(R.id.viewpager1);
	}

	/** Records what the ad stand-in tells the app, and hands each call on to the app's listener. */
	private void watchAds(PlayActivity activity) {
		InterstitialAd ad = ReflectionHelpers.getField(activity, "ai");
		AdListener app = ReflectionHelpers.getField(activity, "_ai_ad_listener");
		ad.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				ads.add("loaded");
				app.onAdLoaded();
			}

			@Override
			public void onAdOpened() {
				ads.add("opened");
				app.onAdOpened();
			}

			@Override
			public void onAdClosed() {
				ads.add("closed");
				app.onAdClosed();
			}
		});
	}

	/** The zoomable view of the pager's page for that item. */
	private static PlayActivity.ZoomableImageView page(ViewPager pager, int item) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if ((int) ReflectionHelpers.getField(page.getLayoutParams(), "position") == item) {
				return (PlayActivity.ZoomableImageView) ((ViewGroup) page.findViewById(R.id.linear2)).getChildAt(0);
			}
		}
		throw new AssertionError("no page for item " + item);
	}

	private static Bitmap bitmap(PlayActivity.ZoomableImageView page) {
		return ((BitmapDrawable) page.getDrawable()).getBitmap();
	}

	private static void touch(View view, int action, float... xy) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < properties.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}

	private static float[] translation(PlayActivity.ZoomableImageView view) {
		float[] values = new float[9];
		view.matrix.getValues(values);
		return new float[] {values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]};
	}

	@Test
	public void opensTheTrackAtItsPageAndPlaysIt() {
		PlayActivity activity = open("0");
		assertEquals("Track", text(activity, R.id.textview1));
		assertEquals("0:01", text(activity, R.id.textview2));
		assertEquals(1000, ((SeekBar) activity.findViewById(R.id.seekbar1)).getMax());
		assertEquals(113, pager(activity).getAdapter().getCount());
		assertEquals(6, pager(activity).getCurrentItem());
		assertTrue(player(activity).isPlaying());
		assertTrue(player(activity).isLooping());
	}
}
