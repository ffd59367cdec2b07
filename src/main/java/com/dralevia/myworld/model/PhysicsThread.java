package com.dralevia.myworld.model;

/**
 * Steps a world every iterationTime milliseconds, advancing world time by as much: moves the
 * objects (in the subclass), then fires the due behavior timers and steps the particle emitters.
 * A paused thread makes no steps.
 */
public abstract class PhysicsThread extends Thread {

	protected final WWWorld world;
	protected final int iterationTime;
	volatile boolean paused;
	volatile boolean stopped;

	public PhysicsThread(WWWorld world, int iterationTime) {
		super("physics");
		setDaemon(true);
		this.world = world;
		this.iterationTime = iterationTime;
	}

	@Override
	public void run() {
		// Wall-clock time at which the next step is due.
		long next = System.currentTimeMillis();
		while (!stopped) {
			if (!paused) {
				try {
					step();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
			// The target moves one step on but never trails now by more than ten steps. With 15 ms
			// steps, after a one-second stall only about ten steps run back to back to catch up,
			// not 66.
			next = Math.max(next + iterationTime, System.currentTimeMillis() - 10L * iterationTime);
			try {
				// Sleeps at least 1 ms even when behind, so the loop always yields.
				Thread.sleep(Math.max(1, next - System.currentTimeMillis()));
			} catch (InterruptedException e) {
				// stopPhysics interrupts the sleep; the thread ends here.
				return;
			}
		}
	}

	void stopPhysics() {
		stopped = true;
		// Wakes the sleeping thread so the stop takes effect without waiting out a step.
		interrupt();
	}

	/**
	 * One step of world time.
	 */
	public void step() {
		// Time advances before the timers are checked, so a timer due at t fires on the first step
		// that reaches t.
		world.worldTime += iterationTime;
		moveObjects(iterationTime / 1000f);
		WWObject[] objects = world.objects;
		// The array read above may be smaller than lastObjectIndex once addObject has grown it, so
		// the index is clamped to that array.
		int last = Math.min(world.lastObjectIndex, objects.length - 1);
		// Ids start at 1; slot 0 is never filled.
		for (int i = 1; i <= last; i++) {
			WWObject object = objects[i];
			if (object == null) {
				continue;
			}
			for (int j = 0; j < object.behaviors.size(); j++) {
				WWBehavior behavior = object.behaviors.get(j);
				if (behavior.timerTime >= 0 && behavior.timerTime <= world.worldTime) {
					// Cleared before the call, so a timerEvent that calls setTimer rearms the
					// timer instead of being erased.
					behavior.timerTime = -1;
					behavior.timerEvent();
				}
			}
			if (object instanceof WWParticleEmitter) {
				((WWParticleEmitter) object).step(world.worldTime);
			}
		}
	}

	/**
	 * Moves the objects and raises their contact events for a step of the given seconds.
	 */
	protected abstract void moveObjects(float seconds);
}
