/*
 * Shifts a latitude/longitude pair by turning it into polar form, nudging the radius and angle
 * with small sine and cosine terms scaled by xPi, and then adding fixed offsets.
 */
package com.example.onlock.util;

public class CoordinateTransform {
	public static double pi = 3.141592653589793;
	public static double xPi = 52.35987755982988;
	public static double semiMajorAxis = 6.378245E06;
	public static double eccentricitySquared = 0.006693421622965943;
	
	public static double[] offsetCoordinate(double latitude, double longitude){
		double radius = Math.sqrt(longitude * longitude + latitude * latitude) + 0.00002 * Math.sin(latitude * xPi);
		double theta = Math.atan2(latitude, longitude) + 0.000003 * Math.cos(longitude * xPi);
		// Latitude comes first. For example, (0, 0) gives a radius of 0, so the result is exactly
		// [0.006, 0.0065].
		return new double[]{radius * Math.sin(theta) + 0.006, radius * Math.cos(theta) + 0.0065};
		}
}
