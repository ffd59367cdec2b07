/*
 * Builds the "Towers" course with no ground or sky. Before handing over to the base piece builder,
 * each straight, curve and bridge places four tall stucco boxes on the grid cells diagonal to the
 * current cell.
 */
package com.dralevia.racetherobots.tracks;

import com.dralevia.myworld.model.WWBox;
import com.dralevia.myworld.model.WWSimpleShape;

public class RaceWorld6 extends BaseRaceWorld {

	public RaceWorld6(String saveWorldFileName, String avatarName) {
		super(saveWorldFileName, avatarName, 6);
		setName("Towers");
		leaderboardId = "eR";

		MAX_LAPS = 2;
	}

	public void makeTrack() {
		trackNumber = 6;
		makeStraight();
		makePowerup(3);
		makeStraight();
		makeLeftCurve();
		makeStraight();
		makeLeftCurve();
		makePowerup(3);
		makeStraight();
		makeRightCurve();
		makeRightCurve();
		makeRightCurve();
		makeBridge();
		makeRightCurve();
		makePowerup(3);
		makeStraight();
		makeLeftCurve();
		makeBridge();
		makeRightCurve();
		makeRightCurve();
		makeRightCurve();
		makeStraight();
	}

	public void makeGround() {
	}

	public void makeSky() {
	}

	public void makeCurve(boolean right) {
		buildWalls(gridx, gridy);
		super.makeCurve(right);
	}

	public void makeStraight() {
		// gridx and gridy are read before delegating, so the towers go around the cell as it
		// stands when the piece starts.
		buildWalls(gridx, gridy);
		super.makeStraight();
	}

	public void makeBridge() {
		buildWalls(gridx, gridy);
		super.makeBridge();
	}

	public void buildWalls(int x, int y) {
		// For cell (3, 2) the boxes go to (2, 1), (2, 3), (4, 1) and (4, 3). A corner shared by
		// neighbouring pieces gets a box from each piece.
		buildWall(x - 1, y - 1);
		buildWall(x - 1, y + 1);
		buildWall(x + 1, y - 1);
		buildWall(x + 1, y + 1);
	}

	public void buildWall(int x, int y) {
		WWSimpleShape wall = new WWBox();
		wall.setFixed(true);
		wall.setPhantom(true);
		wall.setMonolithic(true);
		wall.setSize(40, 40, 120);
		// Grid coordinates are multiplied by GRIDSIZE to give world positions; each box is 40 by
		// 40 and 120 tall.
		wall.setPosition(x * GRIDSIZE, y * GRIDSIZE, 0);
		wall.setTextureURL(0, "stucco");
		addObject(wall);
	}
}
