/*
 * Drives PlayActivity under Robolectric and checks what it shows and plays, and which ad callbacks
 * it receives. Each test builds the player through create or open with a position extra. It then
 * reads private fields by reflection and acts through clicks, key events, seek bar callbacks and
 * synthesized touches. setUp installs the track-length provider before any activity exists, and
 * tearDown cancels the timer of every activity kept in opened.
 */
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
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {

	/**
	 * Each activity that create builds, so tearDown can cancel its timer even when the test stops
	 * before destroy.
	 */
	private final List<PlayActivity> opened = new ArrayList<>();
	private final List<String> ads = new ArrayList<>();

	@Before
	public void setUp() {
		// Without this provider the shadow media player knows no track; it must be set before any
		// activity is built.
		RawMediaInfo.install();
	}

	@After
	public void tearDown() {
		// Without the cancel, the Timer thread each activity starts keeps running into later
		// tests.
		for (PlayActivity activity : opened) {
			((Timer) ReflectionHelpers.getField(activity, "_timer")).cancel();
		}
	}

	/**
	 * Stops after onCreate and returns the controller, so a test can drive the rest of the
	 * lifecycle itself or act on a created-only activity.
	 */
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
		// Replaces the provider setUp installed, so every track reports that length with no
		// preparation delay; call it before open.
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
		InterstitialAd ad = ReflectionHelpers.getField(activity, "interstitial");
		AdListener app = ReflectionHelpers.getField(activity, "_interstitial_ad_listener");
		// Each name is recorded before forwarding, so callbacks the app's handler sets off come
		// after it: a show gives opened, then closed, and if the app's onAdClosed loads a new ad,
		// loaded follows.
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
		// The pager keeps only pages near the current item as children, not in item order, so each
		// child's item is read from its layout params' position field.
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
		// xy holds x,y pairs, one pointer per pair with ids 0, 1 and so on; (100, 100, 200, 100)
		// makes two pointers, and an odd last value is ignored.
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
		// Moving the main looper 10 ms after each event lets work the view posted, such as
		// scrolling or click checks, run between events.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}

	/** How many of this process's file descriptors are open on the cached PDF. */
	private static long descriptorsOnTheCachedPdf() throws IOException {
		// toRealPath resolves links so the path compares equal to descriptor link targets; it
		// throws if the PDF is not in the cache.
		Path pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qurann.pdf").toPath().toRealPath();
		try (Stream<Path> descriptors = Files.list(Paths.get("/proc/self/fd"))) {
			return descriptors.filter(fd -> {
				try {
					return Files.readSymbolicLink(fd).equals(pdf);
				} catch (IOException closedMeanwhile) {
					return false;
				}
			}).count();
		}
	}

	private static float[] translation(PlayActivity.ZoomableImageView view) {
		float[] values = new float[9];
		view.matrix.getValues(values);
		return new float[] {values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]};
	}

	/**
	 * Position 0 is expected on page 6 of 113; its length, 1000 ms, shows as "0:01" and is the
	 * seek bar's maximum, and playback loops.
	 */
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

	/**
	 * The pager has items 0 to 112, so position 49 opening at 112 is the last page; positions 5
	 * and 6 both open at 14.
	 */
	@Test
	public void lastTrackAndTracksSharingAPageOpenAtTheirPages() {
		assertEquals(112, pager(open("49")).getCurrentItem());
		assertEquals(14, pager(open("5")).getCurrentItem());
		assertEquals(14, pager(open("6")).getCurrentItem());
	}

	/**
	 * 185999 ms is 185 whole seconds, 3 minutes and 5, so the 999 ms are dropped, not rounded up
	 * to "3:06".
	 */
	@Test
	public void lengthShowsWholeMinutesAndTruncatedSeconds() {
		everyTrackLasts(185999);
		assertEquals("3:05", text(open("0"), R.id.textview2));
	}

	/**
	 * A file already in the cache is kept as it is, and since it fails to open as a PDF the pager
	 * has no pages, while playback still starts.
	 */
	@Test
	public void cachedPdfIsNotCopiedAgainAndOneThatCannotOpenLeavesThePagerEmpty() throws Exception {
		File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qurann.pdf");
		Files.write(cached.toPath(), "not a pdf".getBytes());
		PlayActivity activity = open("0");
		assertEquals(0, pager(activity).getAdapter().getCount());
		assertEquals("not a pdf", new String(Files.readAllBytes(cached.toPath())));
		assertTrue(player(activity).isPlaying());
	}

	@Test
	public void seekBarFollowsThePlayer() throws Exception {
		PlayActivity activity = open("9");
		// Three seconds on the main looper's clock move the player to 3000 ms or beyond before the
		// bar is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		SeekBar seekBar = activity.findViewById(R.id.seekbar1);
		// The timer's own thread posts the update every 10 ms; the main looper runs what it posted.
		for (int wait = 0; wait < 100 && seekBar.getProgress() != player(activity).getCurrentPosition(); wait++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(seekBar.getProgress() >= 3000);
		assertEquals(player(activity).getCurrentPosition(), seekBar.getProgress());
	}

	@Test
	public void movingTheSeekBarShowsItsTimeAndReleasingItSeeks() {
		everyTrackLasts(200000);
		PlayActivity activity = open("0");
		SeekBar seekBar = activity.findViewById(R.id.seekbar1);
		// With a 200000 ms track, progress 125000 shows "2:05" in textview3 while the player stays
		// where it was; only releasing the bar seeks.
		seekBar.setProgress(125000);
		assertEquals("2:05", text(activity, R.id.textview3));
		assertNotEquals(125000, player(activity).getCurrentPosition());
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		// The seek completes on the main looper, whose frames may move the clock on a little.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(125000, player(activity).getCurrentPosition(), 100);
	}

	@Test
	public void playButtonShowsAnAdAndTogglesPlaying() {
		PlayActivity activity = open("0");
		watchAds(activity);
		activity.findViewById(R.id.play).performClick();
		assertFalse(player(activity).isPlaying());
		activity.findViewById(R.id.play).performClick();
		assertTrue(player(activity).isPlaying());
		assertEquals(2, ads.stream().filter("opened"::equals).count());
	}

	@Test
	public void pauseButtonPausesWithAnAdOnlyWhilePlaying() {
		PlayActivity activity = open("0");
		watchAds(activity);
		activity.findViewById(R.id.pause).performClick();
		assertFalse(player(activity).isPlaying());
		activity.findViewById(R.id.pause).performClick();
		assertFalse(player(activity).isPlaying());
		assertEquals(List.of("opened", "closed", "loaded"), ads);
	}

	@Test
	public void exitButtonStopsTheSoundShowsAnAdAndClosesThePlayer() throws Exception {
		PlayActivity activity = open("0");
		watchAds(activity);
		activity.findViewById(R.id.exit).performClick();
		assertFalse(player(activity).isPlaying());
		assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player(activity)).getState());
		assertTrue(ads.contains("opened"));
		assertTrue(activity.isFinishing());
		// The progress task has stopped: once what it posted before is run, nothing moves the bar.
		// A run under way at the cancel may still post, so that post is waited for first.
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
		SeekBar seekBar = activity.findViewById(R.id.seekbar1);
		seekBar.setProgress(500);
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(500, seekBar.getProgress());
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void pagesShowTheirRenderedPdfPageAndASwipeWhilePlayingShowsAnAd() throws Exception {
		PlayActivity activity = open("0");
		ViewPager pager = pager(activity);
		Bitmap shown = bitmap(page(pager, 6));
		assertEquals(630, shown.getWidth());
		assertEquals(892, shown.getHeight());
		// A non-transparent pixel near the left edge shows the renderer painted the page, since
		// pixels it leaves unpainted stay transparent.
		assertNotEquals(Color.TRANSPARENT, shown.getPixel(30, shown.getHeight() / 2));

		watchAds(activity);
		float y = pager.getHeight() / 2f;
		// Starts 10 px from the right edge and moves left in 40 px steps to 10 px, a swipe that
		// takes the pager from item 6 to 7.
		touch(pager, MotionEvent.ACTION_DOWN, pager.getWidth() - 10, y);
		for (float x = pager.getWidth() - 50; x > 0; x -= 40) {
			touch(pager, MotionEvent.ACTION_MOVE, x, y);
		}
		touch(pager, MotionEvent.ACTION_UP, 10, y);
		assertEquals(7, pager.getCurrentItem());
		// Two frames that a screen would draw once the scroll's time is over: the first ends the
		// scroll, the second posts the filling of the pages.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		pager.computeScroll();
		pager.computeScroll();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ads.contains("opened"));
		assertFalse(bitmap(page(pager, 7)).sameAs(shown));
		assertEquals(630, bitmap(page(pager, 8)).getWidth());
		// Each renderer is closed once its page is drawn.
		assertEquals(0, descriptorsOnTheCachedPdf());
	}

	@Test
	public void backShowsAnAdPausesAndClosesThePlayerWhichLetsGoOfItsTrackAndTimer() throws Exception {
		// Threads alive before the activity exists, so the new one with java.util.Timer's default
		// "Timer-" name prefix is the activity's.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<PlayActivity> controller = create("0").start().postCreate(null).resume().visible();
		PlayActivity activity = controller.get();
		Thread timer = Thread.getAllStackTraces().keySet().stream()
				.filter(thread -> !before.contains(thread) && thread.getName().startsWith("Timer-")).findFirst().get();
		watchAds(activity);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(player(activity).isPlaying());
		assertTrue(activity.isFinishing());
		assertTrue(ads.contains("opened"));

		// Running the rest of the lifecycle must end the timer thread within a second and leave
		// the player released, in END.
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		timer.join(1000);
		assertFalse(timer.isAlive());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player(activity)).getState());
	}

	@Test
	public void anAdIsRequestedWhenThePlayerOpensAndAgainAfterEachClose() {
		PlayActivity activity = create("0").get();
		watchAds(activity);
		activity.findViewById(R.id.pause).performClick();
		activity.findViewById(R.id.play).performClick();
		assertEquals(List.of("opened", "closed", "loaded", "opened", "closed", "loaded"), ads);
	}

	/**
	 * Two level pointers sit either side of the view's centre, and their span goes from fromSpan
	 * to toSpan in ten even steps; for 200 to 1500 the fifth step spans 850.
	 */
	private static void pinch(View view, float fromSpan, float toSpan) {
		float cx = view.getWidth() / 2f;
		float cy = view.getHeight() / 2f;
		float d = fromSpan / 2;
		touch(view, MotionEvent.ACTION_DOWN, cx - d, cy);
		touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - d, cy, cx + d, cy);
		for (int step = 1; step <= 10; step++) {
			d = (fromSpan + (toSpan - fromSpan) * step / 10) / 2;
			touch(view, MotionEvent.ACTION_MOVE, cx - d, cy, cx + d, cy);
		}
		touch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - d, cy, cx + d, cy);
		touch(view, MotionEvent.ACTION_UP, cx - d, cy);
	}

	/**
	 * A 7.5 times spread, 200 to 1500, ends at saveScale 4; a 0.1 times pinch, 1000 to 100, then
	 * ends at 1, the fitted page.
	 */
	@Test
	public void pinchZoomsNoFurtherThanFourTimesNorBelowTheFittedPage() {
		PlayActivity.ZoomableImageView view = page(pager(open("0")), 6);
		pinch(view, 200, 1500);
		assertEquals(4f, view.saveScale, 0.001f);
		pinch(view, 1000, 100);
		assertEquals(1f, view.saveScale, 0.001f);
	}

	@Test
	public void dragPansAZoomedPageWithinItsEdgesAndATapClicks() {
		PlayActivity.ZoomableImageView view = page(pager(open("0")), 6);
		float[] fitted = translation(view);
		touch(view, MotionEvent.ACTION_DOWN, 100, 100);
		touch(view, MotionEvent.ACTION_MOVE, 150, 150);
		touch(view, MotionEvent.ACTION_UP, 150, 150);
		assertArrayEquals(fitted, translation(view), 0f);

		pinch(view, 200, 600);
		touch(view, MotionEvent.ACTION_DOWN, 100, 100);
		touch(view, MotionEvent.ACTION_MOVE, 2000, 2000);
		assertArrayEquals(new float[] {0, 0}, translation(view), 0.5f);
		touch(view, MotionEvent.ACTION_MOVE, -2000, -2000);
		touch(view, MotionEvent.ACTION_UP, -2000, -2000);
		assertArrayEquals(new float[] {-view.right, -view.bottom}, translation(view), 0.5f);

		// Of two taps moving by (2, 2) and by (0, 3) px, exactly one is expected to click.
		int[] clicks = {0};
		view.setOnClickListener(v -> clicks[0]++);
		touch(view, MotionEvent.ACTION_DOWN, 100, 100);
		touch(view, MotionEvent.ACTION_UP, 102, 102);
		touch(view, MotionEvent.ACTION_DOWN, 100, 100);
		touch(view, MotionEvent.ACTION_UP, 100, 103);
		assertEquals(1, clicks[0]);
	}
}
