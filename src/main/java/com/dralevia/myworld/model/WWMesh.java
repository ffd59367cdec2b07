package com.dralevia.myworld.model;

/**
 * A height grid over the object's x/y extent: setMeshSize(nx, ny) makes nx by ny cells, so points
 * 0 to nx by 0 to ny. Point (i, j) lies at x = -sizeX/2 + i * sizeX/nx and y = -sizeY/2 + j *
 * sizeY/ny in the local frame, at height (p - 0.5) * sizeZ. Points start at 0.5.
 */
public class WWMesh extends WWSimpleShape {
	static final long serialVersionUID = 1L;

	/**
	 * Indexed [i][j] with (nx + 1) by (ny + 1) entries; a value of 0.5 is height zero.
	 */
	float[][] points;

	public WWMesh() {
		setMeshSize(1, 1);
	}

	public WWMesh(float sizeX, float sizeY, float sizeZ) {
		super(sizeX, sizeY, sizeZ);
		setMeshSize(1, 1);
	}

	public void setMeshSize(int nx, int ny) {
		// setMeshSize(4, 2) makes 5 by 3 points, all level.
		points = new float[nx + 1][ny + 1];
		for (int i = 0; i <= nx; i++) {
			for (int j = 0; j <= ny; j++) {
				points[i][j] = 0.5f;
			}
		}
	}

	/**
	 * Throws ArrayIndexOutOfBoundsException outside the grid.
	 */
	public float getMeshPoint(int i, int j) {
		return points[i][j];
	}

	public void setMeshPoint(int i, int j, float p) {
		points[i][j] = p;
	}

	public void raiseMeshPoint(int i, int j, float dp) {
		points[i][j] += dp;
	}

	/**
	 * The surface height at a local x, y inside the grid, interpolated between points.
	 */
	float getHeight(float x, float y) {
		// Here nx and ny count points, not cells.
		int nx = points.length, ny = points[0].length;
		// Grid coordinates: x = -sizeX/2 gives 0 and x = sizeX/2 gives nx - 1.
		float fi = (x / sizeX + 0.5f) * (nx - 1), fj = (y / sizeY + 0.5f) * (ny - 1);
		// Clamped to the last cell, so the far edge uses cell nx - 2 with u = 1 instead of reading
		// past the array.
		int i = Math.max(0, Math.min(nx - 2, (int) fi)), j = Math.max(0, Math.min(ny - 2, (int) fj));
		float u = fi - i, v = fj - j;
		float p = (1 - u) * (1 - v) * points[i][j] + u * (1 - v) * points[i + 1][j] + (1 - u) * v * points[i][j + 1] + u * v * points[i + 1][j + 1];
		// p = 0.75 with sizeZ 2 gives a height of 0.5.
		return (p - 0.5f) * sizeZ;
	}

	/**
	 * The surface normal at a local x, y inside the grid, from the slope of the cell under it: its
	 * heights change linearly from one edge of the cell to the other.
	 */
	WWVector getNormal(float x, float y) {
		float cx = sizeX / (points.length - 1), cy = sizeY / (points[0].length - 1);
		// Left edge of the cell under x, clamped the same way as in getHeight.
		float x0 = Math.max(0, Math.min(points.length - 2, (int) ((x + sizeX / 2) / cx))) * cx - sizeX / 2;
		float y0 = Math.max(0, Math.min(points[0].length - 2, (int) ((y + sizeY / 2) / cy))) * cy - sizeY / 2;
		// Gives (-dh/dx, -dh/dy, 1) normalized, so a level mesh has the normal (0, 0, 1).
		return new WWVector((getHeight(x0, y) - getHeight(x0 + cx, y)) / cx, (getHeight(x, y0) - getHeight(x, y0 + cy)) / cy, 1).normalize();
	}
}
