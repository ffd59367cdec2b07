/*
 * Holds one object's state and turns its local pose into world terms. Vector getters hand out
 * copies and setters store copies, so outside code never shares a field vector, and getMatrix
 * relies on that by caching its matrix on the identity of the rotation vector. Surface settings
 * live in a sixteen-slot side array whose entries are made on first write. getAbsolutePosition and
 * getAbsoluteMatrix walk the parent chain, letting animate apply the WWAnimation behaviors of the
 * object and each ancestor to copies of position and rotation before the offset is turned into the
 * parent's frame.
 */
package com.dralevia.myworld.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An object in a world: its place, motion, physical flags, behaviors and the surface settings held
 * for the renderer. Angles are degrees; the local frame maps to the world through getMatrix().
 * Getters of vectors return copies and setters keep copies.
 */
public class WWObject implements Serializable, Cloneable {
	static final long serialVersionUID = 1L;

	/**
	 * Set by WWWorld.addObject and not serialized; null while the object is outside a world, which
	 * makes setSound do nothing and setParent(int) leave parent null.
	 */
	transient WWWorld world;
	/**
	 * Index of this object in its world's object array, given by addObject; 0 until then.
	 */
	int id;
	String name;
	int group;
	WWObject parent;
	/**
	 * Kept next to parent so a link made by id before the object joins a world can be resolved by
	 * addObject.
	 */
	int parentId;
	/**
	 * When false, getAbsolutePosition adds the local position to the parent's without turning it
	 * by the parent's rotation, and getAbsoluteMatrix ignores the parent's rotation.
	 */
	boolean gluedToParent = true;

	WWVector position = new WWVector();
	WWVector rotation = new WWVector();
	WWVector velocity = new WWVector();
	WWVector aMomentum = new WWVector();
	WWVector thrust = new WWVector();
	WWVector thrustVelocity = new WWVector();
	WWVector torque = new WWVector();
	WWVector torqueVelocity = new WWVector();
	/**
	 * Full extents along the local axes; unlike the vectors, these are plain floats read and
	 * written directly.
	 */
	public float sizeX = 1, sizeY = 1, sizeZ = 1;

	/**
	 * The tests in PhysicsTest expect a phantom object to give no events and a non-solid one to
	 * give events while holding nothing back.
	 */
	boolean fixed, phantom, penetratable, physical, monolithic;
	boolean solid = true;
	boolean freedomMoveX = true, freedomMoveY = true, freedomMoveZ = true;
	boolean freedomRotateX = true, freedomRotateY = true, freedomRotateZ = true;
	public boolean noXPenetration, noYPenetration, noZPenetration;
	public boolean noInsidePenetration, noOutsidePenetration, noTopPenetration, noBottomPenetration;
	public boolean shadowless;
	/**
	 * Defaults are friction 0.5, density 1 and elasticity 0.
	 */
	float friction = 0.5f, density = 1, elasticity;
	String impactSound, slidingSound;

	/**
	 * Each behavior added here gets this object as owner; addObject later hands them the world.
	 */
	ArrayList<WWBehavior> behaviors = new ArrayList<WWBehavior>();

	/**
	 * One side's surface, held for the renderer.
	 */
	static class Side implements Serializable {
		static final long serialVersionUID = 1L;
		String textureURL;
		WWColor color;
		/**
		 * Texture scales default to 1; every other number here starts at 0.
		 */
		float textureScaleX = 1, textureScaleY = 1, textureVelocityX, textureVelocityY, textureRotation, textureAMomentum, textureOffsetX;
		float shininess, transparency;
		boolean fullBright, alphaTest;
	}

	/**
	 * One slot per side index 0 to 15; a slot stays null until a setter writes to it, and the
	 * getters read a null slot as default values.
	 */
	Side[] sides = new Side[16];

	/**
	 * Creates the side on first use; an index outside 0 to 15 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	Side side(int i) {
		if (sides[i] == null) {
			sides[i] = new Side();
		}
		return sides[i];
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setGroup(int group) {
		this.group = group;
	}

	/**
	 * Makes position and rotation relative to the parent; null detaches.
	 */
	public void setParent(WWObject parent) {
		this.parent = parent;
		// Id 0 stands for no parent, since ids start at 1.
		parentId = parent == null ? 0 : parent.id;
	}

	/**
	 * By id; an object not yet added finds its parent when it is added.
	 */
	public void setParent(int parentId) {
		this.parentId = parentId;
		// Looks up the current slot, so an id not yet added or already removed gives null here;
		// addObject resolves a non-zero parentId when this object joins, and an id past the
		// array's length throws.
		parent = world == null ? null : world.objects[parentId];
	}

	public void setGluedToParent(boolean glued) {
		gluedToParent = glued;
	}

	public WWVector getPosition() {
		return position.clone();
	}

	public void setPosition(WWVector v) {
		// Stores a copy, so the caller may keep changing its vector without moving the object.
		position = v.clone();
	}

	public void setPosition(float x, float y, float z) {
		position = new WWVector(x, y, z);
	}

	public WWVector getRotation() {
		return rotation.clone();
	}

	/**
	 * The rotation at the given time, with the animations applied.
	 */
	public WWVector getRotation(long time) {
		// Both are copies; the position is only needed because animate changes position and
		// rotation together, and is then dropped.
		WWVector pos = getPosition(), rot = getRotation();
		animate(pos, rot, time);
		return rot;
	}

	public void setRotation(WWVector v) {
		// Assigns a new vector; getMatrix notices a changed rotation only through this change of
		// reference.
		rotation = v.clone();
	}

	public void setRotation(float x, float y, float z) {
		rotation = new WWVector(x, y, z);
	}

	public WWVector getSize() {
		// Built fresh from the three size fields, so changing the result changes nothing.
		return new WWVector(sizeX, sizeY, sizeZ);
	}

	public void setSize(WWVector v) {
		setSize(v.x, v.y, v.z);
	}

	public void setSize(float x, float y, float z) {
		sizeX = x;
		sizeY = y;
		sizeZ = z;
	}

	public WWVector getVelocity() {
		return velocity.clone();
	}

	public void setVelocity(WWVector v) {
		velocity = v.clone();
	}

	public WWVector getAMomentum() {
		return aMomentum.clone();
	}

	public void setAMomentum(WWVector v) {
		aMomentum = v.clone();
	}

	public WWVector getThrust() {
		return thrust.clone();
	}

	public void setThrust(WWVector v) {
		thrust = v.clone();
	}

	public WWVector getThrustVelocity() {
		return thrustVelocity.clone();
	}

	public void setThrustVelocity(WWVector v) {
		thrustVelocity = v.clone();
	}

	public void setTorque(WWVector v) {
		torque = v.clone();
	}

	public void setTorqueVelocity(WWVector v) {
		torqueVelocity = v.clone();
	}

	public void setFixed(boolean fixed) {
		this.fixed = fixed;
	}

	public void setPhantom(boolean phantom) {
		this.phantom = phantom;
	}

	public void setSolid(boolean solid) {
		this.solid = solid;
	}

	public void setPenetratable(boolean penetratable) {
		this.penetratable = penetratable;
	}

	public boolean isPhysical() {
		return physical;
	}

	public void setPhysical(boolean physical) {
		this.physical = physical;
	}

	public void setMonolithic(boolean monolithic) {
		this.monolithic = monolithic;
	}

	public void setFreedomMoveX(boolean b) {
		freedomMoveX = b;
	}

	public void setFreedomMoveY(boolean b) {
		freedomMoveY = b;
	}

	public void setFreedomMoveZ(boolean b) {
		freedomMoveZ = b;
	}

	public void setFreedomRotateX(boolean b) {
		freedomRotateX = b;
	}

	public void setFreedomRotateY(boolean b) {
		freedomRotateY = b;
	}

	public void setFreedomRotateZ(boolean b) {
		freedomRotateZ = b;
	}

	public void setFriction(float friction) {
		this.friction = friction;
	}

	public void setDensity(float density) {
		this.density = density;
	}

	public void setElasticity(float elasticity) {
		this.elasticity = elasticity;
	}

	public void setImpactSound(String sound) {
		impactSound = sound;
	}

	public void setSlidingSound(String sound) {
		slidingSound = sound;
	}

	/**
	 * The sound this object makes now, handed to the world's sound output.
	 */
	public void setSound(String sound, float volume, float pitch) {
		// Outside a world the call has no effect.
		if (world != null) {
			world.setSound(this, sound, volume, pitch);
		}
	}

	public void addBehavior(WWBehavior behavior) {
		// world is null when the object has not been added yet; addObject fills it in for every
		// behavior it finds then.
		behavior.owner = this;
		behavior.world = world;
		if (behavior instanceof WWAnimation) {
			((WWAnimation) behavior).owner = this;
		}
		behaviors.add(behavior);
	}

	public void setTextureURL(int side, String url) {
		side(side).textureURL = url;
	}

	public String getTextureURL(int side) {
		// Reads without creating the side, so asking leaves an unset side null.
		return sides[side] == null ? null : sides[side].textureURL;
	}

	public void setTexture(int side, String url, float scaleX, float scaleY) {
		setTextureURL(side, url);
		setTextureScale(side, scaleX, scaleY);
	}

	public void setTextureScale(int side, float scaleX, float scaleY) {
		side(side).textureScaleX = scaleX;
		side(side).textureScaleY = scaleY;
	}

	public void setTextureScaleX(int side, float scale) {
		side(side).textureScaleX = scale;
	}

	public void setTextureScaleY(int side, float scale) {
		side(side).textureScaleY = scale;
	}

	public void setTextureVelocityX(int side, float v) {
		side(side).textureVelocityX = v;
	}

	public void setTextureVelocityY(int side, float v) {
		side(side).textureVelocityY = v;
	}

	public void setTextureRotation(int side, float r) {
		side(side).textureRotation = r;
	}

	public void setTextureAMomentum(int side, float a) {
		side(side).textureAMomentum = a;
	}

	public void setTextureOffsetX(int side, float offset) {
		side(side).textureOffsetX = offset;
	}

	public void setTextureAlphaTest(int side, boolean alphaTest) {
		side(side).alphaTest = alphaTest;
	}

	/**
	 * Keeps the given color object itself, not a copy, unlike the vector setters.
	 */
	public void setColor(int side, WWColor color) {
		side(side).color = color;
	}

	public void setShininess(int side, float shininess) {
		side(side).shininess = shininess;
	}

	public void setTransparency(int side, float transparency) {
		side(side).transparency = transparency;
	}

	public void setFullBright(int side, boolean fullBright) {
		side(side).fullBright = fullBright;
	}

	public boolean isFullBright(int side) {
		return sides[side] != null && sides[side].fullBright;
	}

	@Override
	public Object clone() {
		try {
			// Object.clone copies fields shallowly: the clone shares the vectors, behaviors list,
			// sides array and parent with this object, and keeps the same id and world.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot happen for a Cloneable class; wrapping drops the checked exception from the
			// signature.
			throw new RuntimeException(e);
		}
	}

	/**
	 * The rotation matrix (row major) that maps this object's local frame to its parent's: z is
	 * turned by minus rotation.z, after y by minus rotation.y and x by minus rotation.x.
	 */
	static float[] matrix(WWVector r) {
		// Negated degrees in radians, so a positive angle turns clockwise seen from the positive
		// end of its axis. Example: rotation.z = 90 gives cz = 0 and sz = -1, the rows (0, 1, 0),
		// (-1, 0, 0), (0, 0, 1), and rotate maps local (1, 0, 0) to (0, -1, 0).
		double ax = -Math.toRadians(r.x), ay = -Math.toRadians(r.y), az = -Math.toRadians(r.z);
		float cx = (float) Math.cos(ax), sx = (float) Math.sin(ax);
		float cy = (float) Math.cos(ay), sy = (float) Math.sin(ay);
		float cz = (float) Math.cos(az), sz = (float) Math.sin(az);
		// Rz * Ry * Rx
		return new float[] { cz * cy, cz * sy * sx - sz * cx, cz * sy * cx + sz * sx, sz * cy, sz * sy * sx + cz * cx, sz * sy * cx - cz * sx, -sy, cy * sx, cy * cx };
	}

	/**
	 * Row-major product a times b, so rotate(multiply(a, b), v) turns v by b first and then by a;
	 * getAbsoluteMatrix puts the parent's matrix on the left this way.
	 */
	static float[] multiply(float[] a, float[] b) {
		float[] m = new float[9];
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				m[i * 3 + j] = a[i * 3] * b[j] + a[i * 3 + 1] * b[3 + j] + a[i * 3 + 2] * b[6 + j];
			}
		}
		return m;
	}

	/**
	 * Matrix times column vector, taking a local vector into the parent's frame.
	 */
	static WWVector rotate(float[] m, WWVector v) {
		return new WWVector(m[0] * v.x + m[1] * v.y + m[2] * v.z, m[3] * v.x + m[4] * v.y + m[5] * v.z, m[6] * v.x + m[7] * v.y + m[8] * v.z);
	}

	/**
	 * Multiplies by the transpose, which for a rotation matrix is its inverse, so unrotate(m,
	 * rotate(m, v)) gives v back up to float rounding.
	 */
	static WWVector unrotate(float[] m, WWVector v) {
		return new WWVector(m[0] * v.x + m[3] * v.y + m[6] * v.z, m[1] * v.x + m[4] * v.y + m[7] * v.z, m[2] * v.x + m[5] * v.y + m[8] * v.z);
	}

	/**
	 * The local-to-world rotation of a top-level object.
	 */
	float[] getMatrix() {
		// Compares references, not values: the setters always install a new rotation vector, so a
		// new reference means new angles. Code that changes rotation's fields in place must also
		// replace the vector, or the cached matrix stays old.
		if (matrixRotation != rotation) {
			matrix = matrix(rotation);
			matrixRotation = rotation;
		}
		return matrix;
	}

	/**
	 * Transient, so after deserialization matrixRotation is null and the first getMatrix call
	 * rebuilds the matrix.
	 */
	private transient float[] matrix;
	private transient WWVector matrixRotation;

	/**
	 * Applies the animations of this object and of its parents to this object's position and
	 * rotation.
	 */
	void animate(WWVector pos, WWVector rot, long time) {
		// Starts at this object and climbs through each parent, passing this object, not the
		// ancestor, as the one to animate; behaviors of other types are skipped.
		for (WWObject o = this; o != null; o = o.parent) {
			for (int i = 0; i < o.behaviors.size(); i++) {
				WWBehavior b = o.behaviors.get(i);
				if (b instanceof WWAnimation) {
					((WWAnimation) b).getAnimatedPosition(this, pos, time);
					((WWAnimation) b).getAnimatedRotation(this, rot, time);
				}
			}
		}
	}

	/**
	 * Own animated rotation, combined with the parent's full matrix when glued; an unglued child
	 * or a top-level object gets its own matrix alone.
	 */
	float[] getAbsoluteMatrix(long time) {
		WWVector pos = getPosition(), rot = getRotation();
		animate(pos, rot, time);
		float[] m = matrix(rot);
		return parent != null && gluedToParent ? multiply(parent.getAbsoluteMatrix(time), m) : m;
	}

	/**
	 * The position in the world at the given time, following the parents and the animations.
	 */
	public WWVector getAbsolutePosition(long time) {
		// Works on copies, so animations never change the stored position or rotation.
		WWVector pos = getPosition(), rot = getRotation();
		animate(pos, rot, time);
		if (parent == null) {
			return pos;
		}
		// Example without animations: a top-level parent at (10, 0, 0) with rotation.z = 90 and a
		// child at local (1, 0, 0) give (10, -1, 0) when glued and (11, 0, 0) when not.
		WWVector offset = gluedToParent ? rotate(parent.getAbsoluteMatrix(time), pos) : pos;
		// Recurses up the chain, so the parent's own parents and animations count too.
		return parent.getAbsolutePosition(time).add(offset);
	}
}
