package com.dralevia.myworld.model;

/**
 * Something the user can do, shown as a button. A name may start with an icon number, as "0:Race".
 */
public abstract class WWAction {

	/**
	 * The button label, with an optional leading icon number.
	 */
	public abstract String getName();

	/**
	 * Runs when the user picks this action.
	 */
	public abstract void start();
}
