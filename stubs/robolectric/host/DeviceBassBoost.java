/*
 * Stand-in for the device's bass booster (android.media.audiofx.BassBoost), a host part: a
 * Robolectric shadow that keeps the strength set on it. Robolectric's stock shadow answers a read
 * of the strength before any write with a value too wide for it and throws. Applied through
 * robolectric.properties.
 */
package host;

import android.media.audiofx.BassBoost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;

@Implements(BassBoost.class)
public class DeviceBassBoost extends ShadowAudioEffect {
	private short strength;

	@Implementation
	protected void setStrength(short strength) {
		this.strength = strength;
	}

	@Implementation
	protected short getRoundedStrength() {
		return strength;
	}
}
