/*
 * Drives a splash of particles. Each particle starts near the emitter, is thrown outward and
 * upward, then slows, falls, grows and fades with each update.
 */
package com.dralevia.racetherobots.robots;

import com.dralevia.myworld.FastMath;
import com.dralevia.myworld.model.WWParticleAnimation;
import com.dralevia.myworld.model.WWParticleEmitter;
import com.dralevia.myworld.model.WWVector;

public class SplashAnimation extends WWParticleAnimation {

	@Override
	public int getParticleRate() {
		return 0;
	}

	@Override
	public void startParticle(WWParticleEmitter emitter, WWParticleEmitter.Particle particle, long worldTime) {
		// The start point is scattered by up to 0.3 in x and y and placed 0.25 below the emitter.
		particle.position = emitter.getAbsolutePosition(worldTime);
		float xspread = FastMath.random(-0.3f, 0.3f);
		float yspread = FastMath.random(-0.3f, 0.3f);
		particle.position.add(xspread, yspread, -0.25f);
		particle.size = 0.25f;
		particle.alpha = 1.0f;
		// The velocity reuses the same x and y scatter, so each particle moves away from the
		// centre on the side where it started.
		particle.velocity = new WWVector(xspread, yspread, FastMath.random(0.6f, 0.2f));
	}

	@Override
	public void updateParticle(WWParticleEmitter emitter, WWParticleEmitter.Particle particle, long worldTime) {
		// Each update moves the particle, damps its speed by 10% and adds -0.025 to z. After 10
		// updates its size is about 0.65 and its alpha about 0.35.
		particle.position.add(particle.velocity);
		particle.velocity.scale(.9f, .9f, .9f);
		particle.velocity.add(0, 0, -0.025f);
		particle.size *= 1.1f;
		particle.alpha *= 0.9f;
	}

}
