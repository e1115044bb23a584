/*
 * Stand-in for the device's equalizer (android.media.audiofx.Equalizer), a host part: a Robolectric
 * shadow that reports a device's five bands, their frequency ranges and a band level range of
 * -1500..1500 millibels, and keeps the levels set on each band. Robolectric's stock shadow reports
 * a level range of 0..0 and no frequencies. Applied through robolectric.properties.
 */
package host;

import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

@Implements(Equalizer.class)
public class DeviceEqualizer extends ShadowEqualizer {
	/** Lower and upper edge of each band, in milliHertz. */
	private static final int[][] BANDS = { { 30000, 120000 }, { 120000, 460000 }, { 460000, 1800000 },
			{ 1800000, 7000000 }, { 7000000, 20000000 } };
	private final short[] levels = new short[BANDS.length];

	@Implementation
	protected short getNumberOfBands() {
		return (short) BANDS.length;
	}

	@Implementation
	protected short[] getBandLevelRange() {
		return new short[] { -1500, 1500 };
	}

	@Implementation
	protected int[] getBandFreqRange(short band) {
		return BANDS[band].clone();
	}

	@Implementation
	protected void setBandLevel(short band, short level) {
		levels[band] = level;
	}

	@Implementation
	protected short getBandLevel(short band) {
		return levels[band];
	}
}
