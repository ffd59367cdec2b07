/*
 * Drives exhaust particles: each particle starts near the emitter's position sampled up to 5 time
 * units in the past, then drifts slightly, grows and fades on every update. Starting at size 0.5
 * and alpha 0.5, five updates bring the size to 1.75 and the alpha to about 0.
 */
package com.dralevia.racetherobots.cars;

import com.dralevia.myworld.FastMath;
import com.dralevia.myworld.model.WWParticleAnimation;
import com.dralevia.myworld.model.WWParticleEmitter;

public class ExhaustAnimation extends WWParticleAnimation {

	@Override
	public int getParticleRate() {
		return 3;
	}

	@Override
	public void startParticle(WWParticleEmitter emitter, WWParticleEmitter.Particle particle, long worldTime) {
		// The sampling time is the worldTime minus a random value of up to 5.
		particle.position = emitter.getAbsolutePosition(worldTime - (long) FastMath.random(0, 5));
		// The jitter is ±5% of the emitter's size on each axis.
		particle.position.add(emitter.sizeX * FastMath.random(-.05f, .05f), emitter.sizeY * FastMath.random(-.05f, .05f),
				emitter.sizeZ * FastMath.random(-.05f, .05f));
		particle.size = 0.5f;
		particle.alpha = 0.5f;

	}

	@Override
	public void updateParticle(WWParticleEmitter emitter, WWParticleEmitter.Particle particle, long worldTime) {
		// Each update adds a drift of ±1% of the emitter's size on each axis.
		particle.position.add(emitter.sizeX * FastMath.random(-.01f, .01f), emitter.sizeY * FastMath.random(-.01f, .01f),
				emitter.sizeZ * FastMath.random(-.01f, .01f));
		particle.size += 0.25f;
		particle.alpha -= 0.1f;
	}
}
