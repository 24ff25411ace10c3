/*
 * Large test problem whose objective is the sum of squared coordinates plus one, with gradient 2x
 * in each coordinate. Its minimum value 1 lies at the origin, and the solve starts from 100000 in
 * every coordinate.
 */
package de.tortetro.jtao;

public class TaoHeavyABCApplication extends TaoABCApplication {
	
	final int numberOfVariables;
	
	public TaoHeavyABCApplication(int numberOfVariables) {
		super(numberOfVariables);
		this.numberOfVariables = numberOfVariables;
	}
	
	
	@Override
	public void startingPoint(double[] x) {
		for (int i = 0; i < x.length; i++) {
			x[i] = 100000;
		}
	}
	

	@Override
	public double computeObjectiveAndGradient(double[] xVec, double[] grad) {
		double ret = 0;
		for (int i = 0; i < xVec.length; i++) {
			grad[i] = 2 * xVec[i];
			ret = ret + xVec[i] * xVec[i];
		}
		
		return ret + 1;
	}
}
