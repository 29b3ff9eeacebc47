// Host stand-in (test scope): Robolectric's MediaPlayer knows no media, so
// MediaPlayer.create(context, resId) gives null. This tells it the real length of each raw track
// that it is asked for ("android.resource://<package>/<resId>"), read from the WAV file with
// javax.sound.sampled. Install it before an activity creates a player.
package com.quarevex.alburhan.host;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedInputStream;
import java.io.IOException;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

public class RawMediaInfo implements ShadowMediaPlayer.MediaInfoProvider {

	public static void install() {
		ShadowMediaPlayer.setMediaInfoProvider(new RawMediaInfo());
	}

	@Override
	public MediaInfo get(DataSource source) {
		String uri = ReflectionHelpers.getField(source, "dataSource");
		int resId = Integer.parseInt(uri.substring(uri.lastIndexOf('/') + 1));
		try (AudioInputStream audio = AudioSystem.getAudioInputStream(new BufferedInputStream(
				RuntimeEnvironment.getApplication().getResources().openRawResource(resId)))) {
			return new MediaInfo((int) (audio.getFrameLength() * 1000 / audio.getFormat().getFrameRate()), 0);
		} catch (IOException | UnsupportedAudioFileException e) {
			throw new IllegalStateException(e);
		}
	}
}
