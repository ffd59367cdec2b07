/*
 * Defines the base for car builders: each one extends WWConstant and must supply makeCar, given
 * the race world, the robot avatar and a color.
 */
package com.dralevia.racetherobots.cars;

import com.dralevia.myworld.model.WWColor;
import com.dralevia.myworld.model.WWConstant;
import com.dralevia.myworld.model.WWSimpleShape;
import com.dralevia.racetherobots.robots.BaseRobot;
import com.dralevia.racetherobots.tracks.BaseRaceWorld;

public abstract class BaseCar extends WWConstant {

	public abstract WWSimpleShape makeCar(BaseRaceWorld world, BaseRobot avatar, WWColor color);
}
