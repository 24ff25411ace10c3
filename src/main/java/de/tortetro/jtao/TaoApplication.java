/*
 * Base class for an optimization problem held by a native object, whose constructor registers
 * native callbacks according to which TaoAppAdd* interfaces the concrete subclass implements.
 * Exactly one of the objective and combined objective-and-gradient interfaces must be present,
 * while the gradient and Hessian callbacks are optional. The remaining native methods pass vectors
 * and matrices to the native side or read the solution back. These include the start point, the
 * variable bounds, and the Hessian and Jacobian matrices.
 */
package de.tortetro.jtao;

import de.tortetro.jpetsc.Mat;
import de.tortetro.jpetsc.Native;
import de.tortetro.jpetsc.Vec;

public abstract class TaoApplication extends Native {
	
	@Override
	protected native void nativeCreate();
	
	protected native void setObjectiveFunction();

	protected native void setGradientFunction();

	protected native void setObjectiveAndGradientFunction();

	protected native void setHessianFunction();
	
	
	/**
	 * The instanceof checks see the concrete subclass, since this is the whole object. Breaking
	 * the one-of-two rule throws java.lang.Error, which needs no throws clause.
	 */
	public TaoApplication() {
		if ( !(this instanceof TaoAppAddObjective) && !(this instanceof TaoAppAddCombinedObjectiveAndGrad) ) {
			throw new Error("tao applications have to implement at least one of TaoAppAddObjective and TaoAppAddCombinedObjectiveAndGrad");
		}
		if ( (this instanceof TaoAppAddObjective) && (this instanceof TaoAppAddCombinedObjectiveAndGrad) ) {
			throw new Error("tao applications must not implement both of TaoAppAddObjective and TaoAppAddCombinedObjectiveAndGrad");
		}
		// For example, App1 in the tests implements the combined and Hessian interfaces, so only
		// setObjectiveAndGradientFunction and setHessianFunction run.
		if ( (this instanceof TaoAppAddObjective) ) {
			setObjectiveFunction();
		}
		if ( (this instanceof TaoAppAddGrad) ) {
			setGradientFunction();
		}
		if ( (this instanceof TaoAppAddCombinedObjectiveAndGrad) ) {
			setObjectiveAndGradientFunction();
		}
		if ( (this instanceof TaoAppAddHess) ) {
			setHessianFunction();
		}
	}
	

	native void defaultComputeHessian(Vec x, Mat H);

	public native void setRelativeTolerance(double tol);

	public native void computeGradient(Vec X, Vec G);
	

	public native ComputeHessianResult computeHessian(Vec x);
	
	/**
	 * Bundles the two matrices computeHessian produces, since a Java method returns a single
	 * value.
	 */
	public static class ComputeHessianResult {
		public final Mat H;
		public final Mat HP;
		public ComputeHessianResult(Mat H, Mat HP) {
			this.H = H;
			this.HP = HP;
		}
		@Override
		public String toString() {
			return "computeHessian :" + " H=" + H + "," + " HP=" + HP;
		}
	}

	public native void setHessianMat(Mat H, Mat PrecH);

	public native void setVariableBounds(Vec XL, Vec XU);

	public native void setFunctionVec(Vec functionVec);
	
	public native Vec getFunctionVec();

	public native void setJacobianMat(Mat J, Mat Jpre);

	public native void destroy();

	public native void setInitialSolutionVec(Vec x);

	public native void setDefaultSolutionVec(Vec x);

	public native Vec getSolutionVec();

	public native void queryRemoveObject(String name);

	public native void setFromOptions();

	public native void defaultComputeGradient(Vec x0, Vec gx);
	
	
}
