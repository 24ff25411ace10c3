package de.tortetro.jtao;

import de.tortetro.jpetsc.InsertMode;
import de.tortetro.jpetsc.Vec;

/**
 * An application over plain double arrays: subclasses compute the objective and its gradient
 * at an array of variables.
 */
public abstract class TaoABCApplication extends TaoApplication implements TaoAppAddCombinedObjectiveAndGrad {
	
	/**
	 * 0 .. numberOfVariables - 1
	 */
	private final int[] indices;
	
	/**
	 * Sets the starting point, filled by startingPoint, as the initial solution.
	 */
	public TaoABCApplication(int numberOfVariables) {
		indices = new int[numberOfVariables];
		for (int i = 0; i < numberOfVariables; i++) {
			indices[i] = i;
		}
		double[] x = new double[numberOfVariables];
		startingPoint(x);
		Vec xv = new Vec(numberOfVariables);
		xv.setValues(numberOfVariables, indices, x, InsertMode.INSERT_VALUES);
		xv.assemble();
		setInitialSolutionVec(xv);
	}
	
	/**
	 * Fills x with the starting point; by default it stays all zeros. Runs in the constructor,
	 * before the subclass's fields are set.
	 */
	public void startingPoint(double[] x) {}
	
	/**
	 * Fills grad with the gradient at x and returns the objective there.
	 */
	public abstract double computeObjectiveAndGradient(double[] x, double[] grad);
	
	@Override
	public double evaluateObjectiveAndGradient(Vec xv, Vec gv) {
		double[] x = values(xv);
		double[] grad = new double[x.length];
		double f = computeObjectiveAndGradient(x, grad);
		gv.setValues(grad.length, indices, grad, InsertMode.INSERT_VALUES);
		gv.assemble();
		return f;
	}
	
	public double[] getSolution() {
		return values(getSolutionVec());
	}
	
	private double[] values(Vec v) {
		double[] a = new double[indices.length];
		v.getValues(a.length, indices, a);
		return a;
	}
	
}
