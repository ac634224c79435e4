package com.dralelia.image;

/**
 * CubicSegment.java
 * Stores coefficients for a cubic polynomial segment
 */

class CubicSegment {
	final SplineCurve spline;
	private final double constant;
	private final double linear;
	private final double quadratic;
	private final double cubic;
	
	public CubicSegment(SplineCurve spline, double a, double b, double c, double d){
		this.spline=spline;
		this.constant=a;
		this.linear=b;
		this.quadratic=c;
		this.cubic=d;
	}
	
	//Evaluate the cubic polynomial function to produce a value
	public double evaluate(double t){
		// Horner form of a + bt + ct² + dt³. At t=0 it gives a, and at t=1 it gives a+b+c+d.
		return ((cubic * t + quadratic) * t + linear) * t + constant;
		
	}
}
