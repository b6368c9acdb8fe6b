// Stand-in for Leonids' ParticleSystem: a particle renderer that draws nothing.
package com.plattysoft.leonids;

import android.app.Activity;
import android.view.View;

public class ParticleSystem {

	public ParticleSystem(Activity activity, int maxParticles, int drawableId, long timeToLive) {
	}

	public ParticleSystem setSpeedRange(float min, float max) {
		return this;
	}

	public void oneShot(View emitter, int numParticles) {
	}
}
