package de.tortetro.jtao;

import de.tortetro.jpetsc.Vec;

/**
 * A TAO solver: a method, set on the Tao of the application it is given.
 */
public class Tao {
	
	static {
		System.loadLibrary("jtao");
	}
	
	/**
	 * The methods, each with PETSc's type name.
	 */
	public enum Method {
		/** Newton line search; uses the Hessian */
		NLS("nls"),
		/** nonlinear conjugate gradient */
		CG("cg");
		
		final String type;
		
		Method(String type) {
			this.type = type;
		}
	}
	
	/**
	 * Null for a finite-difference tester.
	 */
	private final Method method;
	private final boolean testGradient;
	private final boolean testHessian;
	private TaoApplication app;
	
	public Tao(Method method) {
		this(method, false, false);
	}
	
	private Tao(Method method, boolean testGradient, boolean testHessian) {
		this.method = method;
		this.testGradient = testGradient;
		this.testHessian = testHessian;
	}
	
	/**
	 * A Tao whose solve() minimizes nothing: it compares the application's gradient and/or
	 * Hessian at its solution vector with finite differences.
	 */
	public static Tao createFiniteDifferenceTester(boolean testGradient, boolean testHessian) {
		return new Tao(null, testGradient, testHessian);
	}
	
	public static void Initialize() {
		Initialize("jtao", null);
	}
	
	/**
	 * Starts PETSc with the options (may be null); only the first call in a process does
	 * anything.
	 */
	public static native void Initialize(String programName, String[] options);
	
	public void setApplication(TaoApplication app) {
		this.app = app;
		if (method != null) {
			setType(app, method.type);
		}
	}
	
	/**
	 * fatol and frtol become the absolute and relative gradient tolerances; catol and crtol are
	 * the constraint tolerances.
	 */
	public void setTolerances(double fatol, double frtol, double catol, double crtol) {
		setTolerances(app, fatol, frtol, catol, crtol);
	}
	
	public void solve() {
		if (method != null) {
			solve(app);
			return;
		}
		if (testGradient) {
			testGradient(app.getSolutionVec(), false);
		}
		if (testHessian) {
			testHessian(app.getSolutionVec(), false);
		}
	}
	
	public GetSolutionStatusResult getSolutionStatus() {
		return getSolutionStatus(app);
	}
	
	/**
	 * Prints the comparison of the application's gradient at x with finite differences; with
	 * display, also both gradients and their difference.
	 */
	public void testGradient(Vec x, boolean display) {
		test(app, x, false, display);
	}
	
	/**
	 * Prints the comparison of the application's Hessian at x with finite differences; with
	 * display, also the matrices.
	 */
	public void testHessian(Vec x, boolean display) {
		test(app, x, true, display);
	}
	
	/**
	 * The values of TaoGetSolutionStatus after solve.
	 */
	public static class GetSolutionStatusResult {
		public final int iterate;
		public final double f;
		public final double gnorm;
		public final double cnorm;
		public final double xdiff;
		public final String reason;
		public GetSolutionStatusResult(int iterate, double f, double gnorm, double cnorm, double xdiff, String reason) {
			this.iterate = iterate;
			this.f = f;
			this.gnorm = gnorm;
			this.cnorm = cnorm;
			this.xdiff = xdiff;
			this.reason = reason;
		}
		@Override
		public String toString() {
			return "getSolutionStatus :" + " iterate=" + iterate + "," + " f=" + f + "," + " gnorm=" + gnorm + "," + " cnorm=" + cnorm + "," + " xdiff=" + xdiff + "," + " reason=" + reason;
		}
	}
	
	private static native void setType(TaoApplication app, String type);
	
	private static native void setTolerances(TaoApplication app, double fatol, double frtol, double catol, double crtol);
	
	private static native void solve(TaoApplication app);
	
	private static native GetSolutionStatusResult getSolutionStatus(TaoApplication app);
	
	private static native void test(TaoApplication app, Vec x, boolean hessian, boolean display);
	
}
