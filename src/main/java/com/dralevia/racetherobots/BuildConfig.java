package com.dralevia.racetherobots;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
