package com.dralevia.myworld.android;

/**
 * Stand-in for the billing service: the full version is not bought, and nothing sets purchased.
 */
public class BillingService {

	public static boolean purchased;

	public static boolean isFullVersion() {
		return purchased;
	}
}
