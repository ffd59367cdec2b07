/*
 * Keeps a capped list of particles that the physics step ages and moves once per world step.
 * startAnimation clears the list and, for a rate of 0, fills it at once; step removes particles
 * past their lifetime, asks the animation to update the rest, then starts the rate's new ones.
 * Both methods are synchronized on the emitter, so a restart never interleaves with a step.
 */
package com.dralevia.myworld.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Sends out particles, moved by its WWParticleAnimation, after startAnimation. It takes no part in
 * contacts.
 */
public class WWParticleEmitter extends WWSimpleShape {
	static final long serialVersionUID = 1L;

	public static class Particle implements Serializable {
		static final long serialVersionUID = 1L;
		public WWVector position;
		public WWVector velocity;
		public float size;
		public float alpha;
		/**
		 * Steps this particle has lived, raised before the lifetime check in step.
		 */
		int age;
	}

	public int particleCount = 10;
	/** Steps a particle lives. */
	public int particleLifetime = 10;
	/**
	 * Size given to each new particle before the animation's startParticle runs.
	 */
	float particleSize = 1;
	WWParticleAnimation animation;
	boolean started;
	final ArrayList<Particle> particles = new ArrayList<Particle>();

	public WWParticleEmitter() {
		setPhantom(true);
	}

	public void setParticleCount(int count) {
		particleCount = count;
	}

	public void setParticleSize(float size) {
		particleSize = size;
	}

	public void setAnimation(WWParticleAnimation animation) {
		this.animation = animation;
	}

	public synchronized void startAnimation(long worldTime) {
		particles.clear();
		// No animation means not started, so step returns at once instead of calling a null
		// animation.
		started = animation != null;
		if (started && animation.getParticleRate() == 0) {
			startParticles(particleCount, worldTime);
		}
	}

	void startParticles(int n, long worldTime) {
		// Stops at n or at particleCount live particles, whichever comes first; a negative n
		// starts none. Example: a rate of 3 with count 10 adds 3, 3, 3 and then 1.
		for (int i = 0; i < n && particles.size() < particleCount; i++) {
			Particle particle = new Particle();
			particle.size = particleSize;
			// Position is left null unless startParticle sets it.
			particle.velocity = new WWVector();
			animation.startParticle(this, particle, worldTime);
			particles.add(particle);
		}
	}

	/**
	 * One world step: ages and updates the live particles and starts the rate's new ones.
	 */
	synchronized void step(long worldTime) {
		if (!started) {
			return;
		}
		// Walks backward so removing index i leaves the unvisited lower indexes in place.
		for (int i = particles.size() - 1; i >= 0; i--) {
			Particle particle = particles.get(i);
			// With lifetime 10, a particle is updated at ages 1 to 10 and removed on the step that
			// makes it 11.
			if (++particle.age > particleLifetime) {
				particles.remove(i);
			} else {
				animation.updateParticle(this, particle, worldTime);
			}
		}
		// Runs after the update loop, so new particles are neither aged nor updated in the step
		// that starts them; with a rate of 0 this adds none, so particles started at once are
		// never replaced.
		startParticles(animation.getParticleRate(), worldTime);
	}
}
