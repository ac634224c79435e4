package com.dralelia.image;

/**
 * SplineCurve.java
 * Wrapper class for a custom spline curve
 */

public class SplineCurve {
	
	private CubicSegment[] xSplines;
	private CubicSegment[] ySplines;
	
	private ControlPoint[] points;
	
	/**
	 * A fixed tridiagonal system for a cubic spline through exactly five points. The main diagonal
	 * is 2,4,4,4,2 and the off-diagonals are 1.
	 */
	private final float[] lowerDiagonal= new float[]{0f, 1f, 1f, 1f, 1f};
	private final float[] mainDiagonal= new float[]{2f, 4f, 4f, 4f, 2f};
	/**
	 * These are the forward-sweep ratios, precomputed. 1/2, then 1/(4-1/2)=2/7, 1/(4-2/7)=7/26,
	 * 1/(4-7/26)=26/97.
	 */
	private final float[] upperDiagonal= new float[]{1f / 2f, 2f / 7f, 7 / 26f, 26f / 97f};
	
	/**
	 * Scratch buffers are shared by every computeSplines call on this instance, so calls must not
	 * overlap.
	 */
	private float[] rhs= new float[]{0f, 0f, 0f, 0f, 0f};
	private float[] modifiedRhs= new float[]{0f, 0f, 0f, 0f, 0f};
	private float[] solution= new float[]{0f, 0f, 0f, 0f, 0f};
	
	private final int tableSize= 256;
	private ControlPoint[] lookupTable= new ControlPoint[tableSize];
	
	
	//Create a new SplineCurve, initialized with control points
	public SplineCurve(ControlPoint[] points){
		this.points= points;
		//split the points into x and y values and compute a spline for each
		float[] xValues=new float[points.length];
		float[] yValues=new float[points.length];
			
		for(int i=0;i< points.length;i++){
			xValues[i]=points[i].posX;
			yValues[i]=points[i].posY;
		}
		
		xSplines= computeSplines(xValues);
		ySplines= computeSplines(yValues);
	}
	
	//Calculate array of spline segments given a float array of points
	private CubicSegment[] computeSplines(float[] values){
				
		//Solve the tridiagonal matrix
		rhs[0]=3f * (values[1] - values[0]);
		rhs[1]=3f * (values[2] - values[0]);
		rhs[2]=3f * (values[3] - values[1]);
		rhs[3]=3f * (values[4] - values[2]);
		rhs[4]=3f * (values[4] - values[3]);
		
		modifiedRhs[0]= rhs[0] / mainDiagonal[0];
		
		// Forward sweep. The denominator equals 1/upperDiagonal[col] because the lower diagonal is
		// 1.
		for(int col=1;col< 5;col++){
			modifiedRhs[col]= (rhs[col] - modifiedRhs[col - 1] * lowerDiagonal[col]) /
					(mainDiagonal[col] - (upperDiagonal[col -1] * lowerDiagonal[col]));		
		}

		
		solution[4]=modifiedRhs[4];
		
		// Back substitution from the last unknown.
		for(int i=3;i>=0;i--){
			solution[i]=modifiedRhs[i] - upperDiagonal[i] * solution[i +1];
		}
		
		//Calculate the result
		CubicSegment[] coefficients=new CubicSegment[4];
		for(int i=0;i< 4;i++){
			double a=values[i];
			double b= solution[i];
			// c and d make the segment reach values[i+1] at t=1 with slope solution[i+1].
			double c= (3 * (values[i + 1] - values[i])) - (2 * solution[i]) - solution[i + 1] ;
			double d=(2 * (values[i] - values[i + 1])) + (solution[i] + solution[i + 1]);
			coefficients[i]=new CubicSegment(this, a, b, c, d);
			
		}
		
		return coefficients;
	}

	//Update the control points of the spline curve
	public void setPoints(ControlPoint[] points){
		this.points=points;
		float[] xValues=new float[points.length];
		float[] yValues=new float[points.length];
			
		for(int i=0;i< points.length;i++){
			xValues[i]=points[i].posX;
			yValues[i]=points[i].posY;
		}
		
		xSplines= computeSplines(xValues);
		ySplines= computeSplines(yValues);
	}
	
	//Sample hundreds of points along the curve and store each instance to produce a map
	public ControlPoint[] sample(){
		// Assumes x values increase and start at 0, because the step is the last x divided by 255.
		// The same table is returned and overwritten on every call.
		int index=0;
		float step= points[points.length -1].posX / (float)(tableSize -1);
		int segment=1;
		
		// Accumulated float steps may stop one slot short, so the final slot is filled from the
		// last control point if this call did not write it.
		for(float t=0;t<  points[points.length -1].posX;t+=step){
			if(t >= points[segment].posX)
				segment++;
					
			if(lookupTable[index]==null){			
				lookupTable[index]= new ControlPoint( (float) xSplines[segment -1].evaluate((t - points[segment -1].posX) / (points[segment].posX - points[segment -1].posX)),
									(float) ySplines[segment -1].evaluate((t - points[segment -1].posX) / (points[segment].posX - points[segment -1].posX)));
				index++;
			}
			else{
				lookupTable[index].posX=(float) xSplines[segment -1].evaluate((t - points[segment -1].posX) / (points[segment].posX - points[segment -1].posX));
				lookupTable[index].posY=(float) ySplines[segment -1].evaluate((t - points[segment -1].posX) / (points[segment].posX - points[segment -1].posX));
				index++;
			}
			
		}
		
		if(index < lookupTable.length){
			lookupTable[lookupTable.length -1]=new ControlPoint(points[points.length -1].posX, points[points.length -1].posY);
		}
			
		return lookupTable;
	}

	
	
}
