package phone;

import android.content.Context;
import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stand-in for the phone's speaker under Robolectric, registered in robolectric.properties:
 * MediaPlayer.create(context, resId) of a raw WAV sound gives a player that plays for the sound's
 * real length, read from its WAV header, then calls its completion listener. Nothing is heard.
 */
@Implements(MediaPlayer.class)
public class Speaker extends ShadowMediaPlayer {
	@Implementation
	protected static MediaPlayer create(Context context, int resId) {
		addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + resId),
				new MediaInfo(length(context, resId), 0));
		return ShadowMediaPlayer.create(context, resId);
	}

	/** Milliseconds of a WAV resource: the data size over the byte rate, both from its header. */
	private static int length(Context context, int resId) {
		try (DataInputStream sound = new DataInputStream(context.getResources().openRawResource(resId))) {
			ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
			sound.readFully(header.array());
			return (int) (header.getInt(40) * 1000L / header.getInt(28));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
