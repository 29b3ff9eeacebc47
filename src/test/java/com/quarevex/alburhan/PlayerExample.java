package com.quarevex.alburhan;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quarevex.alburhan.host.RawMediaInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Timer;

/**
 * The host's part of a start, for a person to try the app: opens the track list, taps the track
 * given by -Dposition (0 when not given), opens the player with the Intent that the list sent,
 * prints what the player shows and saves its screen as target/player.png.
 * Run: mvn -q test -Dtest=PlayerExample -Dposition=3
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerExample {

	@Test
	public void run() throws Exception {
		RawMediaInfo.install();
		MainActivity list = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView tracks = list.findViewById(R.id.listview1);
		tracks.performItemClick(null, Integer.getInteger("position", 0), 0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		PlayActivity player = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();

		ViewPager pager = player.findViewById(R.id.viewpager1);
		MediaPlayer sound = ReflectionHelpers.getField(player, "mediaplayer");
		System.out.println("title:   " + ((TextView) player.findViewById(R.id.textview1)).getText());
		System.out.println("length:  " + ((TextView) player.findViewById(R.id.textview2)).getText());
		System.out.println("page:    " + pager.getCurrentItem() + " of " + pager.getAdapter().getCount());
		System.out.println("playing: " + sound.isPlaying());

		View screen = player.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (OutputStream out = new FileOutputStream("target/player.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen:  target/player.png");
		((Timer) ReflectionHelpers.getField(player, "_timer")).cancel();
	}
}
