package com.dralevia.myworld.model;

import java.io.Serializable;

/**
 * Starts and moves the particles of a WWParticleEmitter.
 */
public abstract class WWParticleAnimation implements Serializable {
	static final long serialVersionUID = 1L;

	/**
	 * New particles each world step; 0 starts all of the emitter's particles at once.
	 */
	public abstract int getParticleRate();

	/**
	 * Called once as each particle starts, after its size and a zero velocity are set. It must set
	 * the position, which is otherwise null.
	 */
	public abstract void startParticle(WWParticleEmitter emitter, WWParticleEmitter.Particle particle, long worldTime);

	/**
	 * Called each step for a particle still within its lifetime.
	 */
	public abstract void updateParticle(WWParticleEmitter emitter, WWParticleEmitter.Particle particle, long worldTime);
}
