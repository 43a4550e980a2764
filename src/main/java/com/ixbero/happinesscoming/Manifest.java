/*
 * Holds the custom JPush message permission name as a string constant.
 */
package com.ixbero.happinesscoming;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE="com.ixbero.happinesscoming.permission.JPUSH_MESSAGE";
	}
}
