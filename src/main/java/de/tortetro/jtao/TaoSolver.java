package de.tortetro.jtao;

public class TaoSolver {
	
	/**
	 * Static, so one lock is shared by every TaoSolver. Native searches from different threads
	 * therefore run one after another.
	 */
	private static final Object taoLock = new Object();
	
	String method;
	/**
	 * Iteration cap passed to every later search. setITMAX affects only calls made after it.
	 */
	int itmax = 100;
	
	
	public TaoSolver() {
		this.method = "tao_cg";
	}
	public TaoSolver(String method) {
		this.method = method;
	}

	
	public String getMethod() {
		return method;
	}
	public void setMethod(String method) {
		this.method = method;
	}
	
	
	public void setITMAX(int v) {
		itmax = v;
	}
	

	// jni code for tao from here on
	
	private native double search(double[] p, double ftol, RealFunctionOfSeveralVariablesWithGradientNIO function, int maxIterations, String method);
	
	
	/**
	 * searches for a minimum starting from point p
	 * looking for the first minimum found using the interface f
	 * @param p the startingpoint, may be overwritten
	 * @param ftol function tolerance
	 * @param f the function to minimize
	 * @return the function value at the result point
	 */
	public double search(double[] p, double ftol, RealFunctionOfSeveralVariablesWithGradient f) {
		// only one thread at a time may be in tao
		synchronized (taoLock) {
			// p.length fixes the problem dimension, and p may be overwritten with the result
			// point.
			return search(p, ftol, new RealFunctionOfSeveralVariablesWithGradientNIO(p.length, f), itmax, method);
		}
	}
}
