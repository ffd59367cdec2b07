package com.dralevia.myworld.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The physics: moves the objects (gravity, thrust, torque, angular momentum, friction and the
 * freedoms, all in the object's local frame; thrust, friction and the move freedoms only while the
 * object rests on a surface), finds the contacts of every moving object with every non-phantom
 * object, pushes physical objects out of solid ones that do not move through the faces allowed,
 * and raises collideEvent, slideEvent and stopSlideEvent on both objects' behaviors.
 */
public class NewPhysicsThread extends PhysicsThread {

	/** Per moving object, the objects it touched in the last step. */
	final HashMap<WWObject, HashSet<WWObject>> contacts = new HashMap<WWObject, HashSet<WWObject>>();
	/** Moving objects resting on a surface in the last step; they get friction. */
	final HashSet<WWObject> grounded = new HashSet<WWObject>();

	/**
	 * @param priority
	 *            added to the thread's normal priority
	 */
	public NewPhysicsThread(WWWorld world, int iterationTime, int priority) {
		super(world, iterationTime);
		// Thread priority must be 1 to 10, so with NORM_PRIORITY 5 priority must be -4 to 5, or
		// setPriority throws IllegalArgumentException.
		setPriority(NORM_PRIORITY + priority);
	}

	static boolean isMoving(WWObject o) {
		// Only top-level, unfixed objects count as moving, and then only when physical or already
		// having speed or spin.
		return !o.fixed && o.parent == null && (o.physical || o.velocity.length() != 0 || o.aMomentum.length() != 0);
	}

	@Override
	protected void moveObjects(float dt) {
		WWObject[] objects = world.objects;
		// Slot 0 is never used; the loop stops at lastObjectIndex or the array's end, whichever
		// comes first.
		int last = Math.min(world.lastObjectIndex, objects.length - 1);
		for (int i = 1; i <= last; i++) {
			WWObject o = objects[i];
			// children move too, relative to their parents
			if (o != null && !o.fixed && (o.physical && o.parent == null || o.velocity.length() != 0 || o.aMomentum.length() != 0)) {
				// Other code locking the object never sees it halfway through a move.
				synchronized (o) {
					move(o, dt);
				}
			}
		}
		// Taken after every object has moved, from where they are now.
		boolean[] moving = new boolean[last + 1];
		for (int i = 1; i <= last; i++) {
			moving[i] = objects[i] != null && isMoving(objects[i]);
		}
		for (int i = 1; i <= last; i++) {
			WWObject a = objects[i];
			// A phantom or resting object ends all contacts it had, raising stopSlideEvent for
			// each.
			if (a == null || a.phantom || !moving[i]) {
				if (a != null) {
					endContacts(a, new HashSet<WWObject>());
				}
				continue;
			}
			HashSet<WWObject> before = contacts.get(a);
			HashSet<WWObject> now = new HashSet<WWObject>();
			boolean onSurface = false;
			// every contact is found from where a moved to, before any of them pushes it
			ArrayList<WWObject> near = new ArrayList<WWObject>();
			ArrayList<Contact> found = new ArrayList<Contact>();
			for (int j = 1; j <= last; j++) {
				WWObject b = objects[j];
				// a pair of moving objects is handled once, from the lower id
				if (b == null || b == a || b.phantom || (j < i && moving[j])) {
					continue;
				}
				Contact c = contact(a, b);
				if (c != null) {
					near.add(b);
					found.add(c);
				}
			}
			// Kept so each push can subtract what earlier pushes in this step already moved a
			// along the same normal, so two faces of one wall do not push twice.
			WWVector start = a.position.clone();
			for (int k = 0; k < found.size(); k++) {
				WWObject b = near.get(k);
				Contact c = found.get(k);
				now.add(b);
				// Only a physical object is pushed, only out of a solid, non-penetratable object
				// at rest, and only through a face that pushes.
				if (c.push && a.physical && !moving[b.id] && b.solid && !b.penetratable) {
					onSurface |= push(a, c, start);
				}
				WWVector back = c.proximity.clone().scale(-1);
				// A contact already present in the last step raises slideEvent, a new one
				// collideEvent; each side gets the proximity pointing toward the other.
				if (before != null && before.contains(b)) {
					raise(a, b, c.proximity, 1);
					raise(b, a, back, 1);
				} else {
					raise(a, b, c.proximity, 0);
					raise(b, a, back, 0);
				}
			}
			endContacts(a, now);
			// Read by move() in the next step to apply friction and thrust.
			if (onSurface) {
				grounded.add(a);
			} else {
				grounded.remove(a);
			}
		}
	}

	/**
	 * Raises stopSlideEvent for each contact of the last step that is gone, and keeps the new set.
	 */
	void endContacts(WWObject a, HashSet<WWObject> now) {
		// An empty set drops the entry so idle objects are not kept in the map; either way the
		// last step's set comes back.
		HashSet<WWObject> before = now.isEmpty() ? contacts.remove(a) : contacts.put(a, now);
		if (before != null) {
			for (WWObject b : before) {
				if (!now.contains(b)) {
					raise(a, b, new WWVector(), 2);
					raise(b, a, new WWVector(), 2);
				}
			}
		}
	}

	static void raise(WWObject object, WWObject near, WWVector proximity, int type) {
		for (int i = 0; i < object.behaviors.size(); i++) {
			WWBehavior behavior = object.behaviors.get(i);
			if (type == 0) {
				// Each behavior gets its own copy, so one changing it cannot affect the next.
				behavior.collideEvent(object, near, proximity.clone());
			} else if (type == 1) {
				behavior.slideEvent(object, near, proximity.clone());
			} else {
				behavior.stopSlideEvent(object, near, proximity.clone());
			}
		}
	}

	void move(WWObject o, float dt) {
		// Non-physical objects and children just drift with their speed and spin: no gravity,
		// friction or thrust.
		if (!o.physical || o.parent != null) {
			o.position.add(o.velocity.x * dt, o.velocity.y * dt, o.velocity.z * dt);
			o.rotation = o.rotation.clone().add(o.aMomentum.x * dt, o.aMomentum.y * dt, o.aMomentum.z * dt);
			return;
		}
		boolean onSurface = grounded.contains(o);
		// on a surface, what no force drives is slowed by friction, turning more than moving
		float turnDrag = onSurface ? Math.min(1, 200 * o.friction * dt) : 0;
		o.aMomentum.set(approach(o.aMomentum.x, o.torque.x, o.torqueVelocity.x, dt, turnDrag), approach(o.aMomentum.y, o.torque.y, o.torqueVelocity.y, dt, turnDrag), approach(o.aMomentum.z, o.torque.z, o.torqueVelocity.z, dt, turnDrag));
		o.rotation = o.rotation.clone().add(o.aMomentum.x * dt, o.aMomentum.y * dt, o.aMomentum.z * dt);
		// Gravity goes into the speed even on a surface; the push then takes away the part into
		// the ground.
		o.velocity.z -= world.gravity * dt;
		if (!onSurface) {
			// in the air it flies on with the speed it has
			o.position.add(o.velocity.x * dt, o.velocity.y * dt, o.velocity.z * dt);
			return;
		}
		// Friction 0.5 and dt 0.01 give 0.05, taking 5% of undriven speed a step.
		float drag = Math.min(1, 10 * o.friction * dt);
		float[] m = o.getMatrix();
		// In the object's own frame, so thrust x and y act along its own axes.
		WWVector v = WWObject.unrotate(m, o.velocity);
		v.x = approach(v.x, o.thrust.x, o.thrustVelocity.x, dt, drag);
		v.y = approach(v.y, o.thrust.y, o.thrustVelocity.y, dt, drag);
		v.z = approach(v.z, o.thrust.z, o.thrustVelocity.z, dt, 0);
		// Only forward is free: the sideways speed folds into the forward speed, keeping its sign:
		// (3, 4) becomes (0, 5), and (3, 0) becomes (0, 3).
		if (!o.freedomMoveX && o.freedomMoveY) {
			// the sideways speed turns into speed along the heading
			float h = (float) Math.sqrt(v.x * v.x + v.y * v.y);
			v.y = v.y < 0 ? -h : h;
			v.x = 0;
		}
		if (!o.freedomMoveX) {
			v.x = 0;
		}
		if (!o.freedomMoveY) {
			v.y = 0;
		}
		if (!o.freedomMoveZ) {
			v.z = 0;
		}
		o.velocity = WWObject.rotate(m, v);
		o.position.add(o.velocity.x * dt, o.velocity.y * dt, o.velocity.z * dt);
	}

	/**
	 * A speed driven by force toward target at the force's rate, or slowed by drag when no force
	 * drives it.
	 */
	static float approach(float value, float force, float target, float dt, float drag) {
		if (force == 0) {
			return value * (1 - drag);
		}
		// The force's sign does not matter; the direction comes from the target. Value 0, force 5,
		// target 5, dt 0.1 gives 0.5, and the target is never overshot.
		float step = Math.abs(force) * dt;
		return value < target ? Math.min(target, value + step) : Math.max(target, value - step);
	}

	/**
	 * Moves a out of the surface along the contact normal, less what the pushes since start have
	 * moved it that way, and takes away its speed into it. A push that turns the speed also turns
	 * the heading, unless rotation about z is not free.
	 */
	boolean push(WWObject a, Contact c, WWVector start) {
		WWVector n = c.normal;
		// Never negative, so a push never pulls a back in.
		float depth = Math.max(0, c.depth - a.position.clone().subtract(start).dot(n));
		a.position.add(n.x * depth, n.y * depth, n.z * depth);
		float vn = a.velocity.dot(n);
		// Only speed into the surface is taken away; speed along or away from it is kept.
		if (vn < 0) {
			float oldAngle = (float) Math.atan2(a.velocity.y, a.velocity.x);
			float speed = (float) Math.hypot(a.velocity.x, a.velocity.y);
			a.velocity.add(-n.x * vn, -n.y * vn, -n.z * vn);
			// Turns only when it moved sideways with some speed before, hits a mostly upright face
			// (|n.z| < 0.5), and still moves sideways after.
			if (a.freedomRotateZ && speed > 0.1f && Math.abs(n.z) < 0.5f && Math.hypot(a.velocity.x, a.velocity.y) > 0.01f) {
				float turn = (float) Math.toDegrees(Math.atan2(a.velocity.y, a.velocity.x) - oldAngle);
				// Wraps to -180..180: a turn of 350 gives (350 + 540) % 360 - 180 = -10.
				turn = (turn + 540) % 360 - 180;
				a.rotation = a.rotation.clone().add(0, 0, -turn);
			}
		}
		// A face whose normal points more than half upward counts as ground.
		return n.z > 0.5f;
	}

	static class Contact {
		/** World normal of the near object's face, pointing out toward the moving object. */
		WWVector normal;
		/** How far the moving object reaches into the face. */
		float depth;
		/** From the face to the moving object's centre, along the normal. */
		float distance;
		/** From the near object's surface to the moving object. */
		WWVector proximity;
		/** Whether the face pushes back. */
		boolean push;
	}

	static float radius(WWObject o) {
		// Half the box's diagonal, the sphere around it: size 2 x 2 x 1 gives 1.5.
		return 0.5f * (float) Math.sqrt(o.sizeX * o.sizeX + o.sizeY * o.sizeY + o.sizeZ * o.sizeZ);
	}

	/**
	 * The contact of moving object a with object b, or null. a is taken as a box of its size; b by
	 * its shape: box, cylinder (hollow and cutout), sphere, mesh height field, and anything else as
	 * the box of its bounds.
	 */
	Contact contact(WWObject a, WWObject b) {
		WWVector pb;
		float[] mb;
		if (b.parent == null) {
			pb = b.position;
			mb = b.getMatrix();
		} else {
			pb = b.getAbsolutePosition(world.worldTime);
			mb = b.getAbsoluteMatrix(world.worldTime);
		}
		WWVector d = a.position.clone().subtract(pb);
		// Objects whose bounding spheres do not meet are skipped before any shape test.
		if (d.length() > radius(a) + radius(b)) {
			return null;
		}
		WWVector p = WWObject.unrotate(mb, d);
		// a's axes in b's frame
		float[] axes = WWObject.multiply(transpose(mb), a.getMatrix());
		float[] half = { a.sizeX / 2, a.sizeY / 2, a.sizeZ / 2 };
		float hx = b.sizeX / 2, hy = b.sizeY / 2, hz = b.sizeZ / 2;
		Contact c;
		if (b instanceof WWCylinder) {
			c = cylinder((WWCylinder) b, p, axes, half, hx, hy, hz);
		} else if (b instanceof WWSphere) {
			// The sphere's radius is the mean of its half sizes.
			float r = (hx + hy + hz) / 3;
			float l = p.length();
			// With a's centre at the sphere's centre, the normal is taken as up.
			WWVector n = l > 0 ? p.clone().scale(1 / l) : new WWVector(0, 0, 1);
			float s = support(axes, half, n);
			// In contact when the gap from the surface is less than a's reach toward the centre;
			// depth is reach less gap.
			c = l - r < s ? face(n, s - (l - r), l - r, b.solid && !b.penetratable) : null;
		} else if (b instanceof WWMesh) {
			c = mesh((WWMesh) b, p, axes, half);
		} else {
			c = box(b, p, axes, half, hx, hy, hz);
		}
		if (c != null) {
			c.normal = WWObject.rotate(mb, c.normal);
			// At least 0.001 long, so the direction survives when a sits exactly on the face.
			c.proximity = c.normal.clone().scale(Math.max(0.001f, Math.abs(c.distance)));
		}
		return c;
	}

	static float[] transpose(float[] m) {
		// Swaps rows and columns of a 3x3 matrix stored as nine values.
		return new float[] { m[0], m[3], m[6], m[1], m[4], m[7], m[2], m[5], m[8] };
	}

	/**
	 * How far a box with the given axes and half sizes reaches along direction n.
	 */
	static float support(float[] axes, float[] half, WWVector n) {
		float s = 0;
		for (int l = 0; l < 3; l++) {
			// Axis-aligned half sizes (1, 2, 3) along (0, 0, 1) give 3.
			s += Math.abs(n.x * axes[l] + n.y * axes[3 + l] + n.z * axes[6 + l]) * half[l];
		}
		return s;
	}

	/**
	 * A contact through a face with local normal n; contact() turns it to the world.
	 */
	static Contact face(WWVector n, float depth, float distance, boolean push) {
		Contact c = new Contact();
		c.normal = n;
		c.depth = depth;
		c.distance = distance;
		c.push = push;
		return c;
	}

	static Contact box(WWObject b, WWVector p, float[] axes, float[] half, float hx, float hy, float hz) {
		float[] pk = { p.x, p.y, p.z };
		float[] hk = { hx, hy, hz };
		boolean[] allowed = { !b.noXPenetration, !b.noYPenetration, !b.noZPenetration };
		boolean inHole = b instanceof WWSimpleShape && ((WWSimpleShape) b).hollow > 0;
		int best = -1;
		float bestPen = Float.MAX_VALUE;
		for (int k = 0; k < 3; k++) {
			WWVector e = new WWVector(k == 0 ? 1 : 0, k == 1 ? 1 : 0, k == 2 ? 1 : 0);
			float s = support(axes, half, e);
			float dk = Math.abs(pk[k]) - hk[k];
			// Apart along any of b's axes means no contact.
			if (dk >= s) {
				return null;
			}
			// a stays in the hole only if it fits inside the hollow fraction of the half size on
			// every axis; then there is no contact.
			if (inHole && Math.abs(pk[k]) >= ((WWSimpleShape) b).hollow * hk[k] - s) {
				inHole = false;
			}
			// the face to push through: an allowed one first, then the least deep
			float pen = s - dk;
			// An allowed face wins over a blocked one; among equals the least deep wins.
			if (best < 0 || allowed[k] && !allowed[best] || allowed[k] == allowed[best] && pen < bestPen) {
				best = k;
				bestPen = pen;
			}
		}
		if (inHole) {
			return null;
		}
		// Pushes out on the side a is on; a centred exactly counts as the positive side.
		float sign = pk[best] < 0 ? -1 : 1;
		WWVector n = new WWVector(best == 0 ? sign : 0, best == 1 ? sign : 0, best == 2 ? sign : 0);
		return face(n, bestPen, Math.abs(pk[best]) - hk[best], allowed[best] && b.solid && !b.penetratable);
	}

	static Contact cylinder(WWCylinder b, WWVector p, float[] axes, float[] half, float hx, float hy, float hz) {
		// The outer radius is the mean of the x and y half sizes; the hole is the hollow fraction
		// of it.
		float outer = (hx + hy) / 2, inner = b.hollow * outer;
		float r = (float) Math.hypot(p.x, p.y);
		WWVector radial = r > 0 ? new WWVector(p.x / r, p.y / r, 0) : new WWVector(0, 1, 0);
		float sr = support(axes, half, radial), sz = support(axes, half, new WWVector(0, 0, 1));
		float dz = Math.abs(p.z) - hz;
		// No contact above or below, outside the outer wall, or wholly inside the hole.
		if (dz >= sz || r - outer >= sr || inner > 0 && inner - r >= sr) {
			return null;
		}
		// the fraction of the circle, 0 on +y rising counterclockwise
		float fraction = (float) (Math.atan2(-p.x, p.y) / (2 * Math.PI));
		if (fraction < 0) {
			fraction += 1;
		}
		// Only the arc from cutoutStart to cutoutEnd collides; 0 to 1 is the whole circle.
		if (b.cutoutStart > 0 || b.cutoutEnd < 1) {
			if (fraction < b.cutoutStart || fraction > b.cutoutEnd) {
				return null;
			}
		}
		boolean top = p.z >= 0;
		// Top or bottom by a's side, the outer wall, and the inner wall only when hollow.
		Contact[] faces = { face(new WWVector(0, 0, top ? 1 : -1), sz - dz, dz, !(top ? b.noTopPenetration : b.noBottomPenetration)), face(radial, sr - (r - outer), r - outer, !b.noOutsidePenetration), inner > 0 ? face(radial.clone().scale(-1), sr - (inner - r), inner - r, !b.noInsidePenetration) : null };
		Contact best = null;
		for (Contact c : faces) {
			if (c != null && (best == null || c.push && !best.push || c.push == best.push && c.depth < best.depth)) {
				best = c;
			}
		}
		// best is never null, since the top or bottom face is always there.
		best.push &= b.solid && !b.penetratable;
		return best;
	}

	static Contact mesh(WWMesh b, WWVector p, float[] axes, float[] half) {
		// Outside the mesh's x and y bounds there is no contact.
		if (Math.abs(p.x) > b.sizeX / 2 || Math.abs(p.y) > b.sizeY / 2) {
			return null;
		}
		float h = b.getHeight(p.x, p.y);
		WWVector n = b.getNormal(p.x, p.y);
		float s = support(axes, half, n);
		// The height gap scaled by n.z, the distance to the surface along its normal.
		float distance = (p.z - h) * n.z;
		return distance < s ? face(n, s - distance, distance, b.solid && !b.penetratable) : null;
	}
}
