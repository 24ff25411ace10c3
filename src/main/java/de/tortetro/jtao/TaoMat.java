package de.tortetro.jtao;

import de.tortetro.jpetsc.Native;

/**
 * Wrapper around a native matrix; all operations except the result holder are native.
 */
public class TaoMat extends Native {

	@Override
	protected native void nativeCreate();
	
	/**
	 * Private, so no code outside this class creates instances.
	 */
	private TaoMat() {
		
	}
	
	public native GetDimensionsResult getDimensions();
	
	/**
	 * m rows and n columns. multiply expects x sized n and y sized m.
	 */
	public static class GetDimensionsResult {
		public final int m;
		public final int n;
		public GetDimensionsResult(int m, int n) {
			this.m = m;
			this.n = n;
		}
		@Override
		public String toString() {
			return "getDimensions :" + " m=" + m + "," + " n=" + n;
		}
	}
	
	/**
	 * compute y=A*x
	 * @param x must be compatible with the columns of A
	 * @param y must be compatible with the rows of A
	 */
	public native void multiply(TaoVec x, TaoVec y);
	
	/**
	 * compute y=A^t*x
	 * @param x must be compatible to getDimension()
	 * @param y type (x,2)
	 */
	public native void multiplyTranspose(TaoVec x, TaoVec y);
	
	/**
	 * k'th diagonal element set to (*v)[k]
	 * @param v must be compatible with the rows of A
	 */
	public native void setDiagonal(TaoVec v);
	

	/**
	 * k'th diagonal element set to add (*v)[k]
	 * @param v must be compatible with the rows of A
	 */
	public native void addDiagonal(TaoVec v);
	


	public native void getDiagonal(TaoVec v);
	

	/**
	 * Adds shift to every diagonal entry, in place.
	 */
	public native void shiftDiagonal(double shift);

	/**
	 * do "presolve" to make solve(...) faster
	 */
	public native void presolve();


	/**
	 * solve the system mat * solution == b
	 */
	public native boolean solve(TaoVec b, TaoVec solution);
	
	
	public native void rowScale(TaoVec v);
	
	public native void colScale(TaoVec v);


	/**
	 * Eight vector arguments, passed straight to native code in this order.
	 */
	public native void d_Fischer(
		TaoVec a, TaoVec b, TaoVec c, TaoVec d,
		TaoVec e, TaoVec f, TaoVec g, TaoVec h
		);


	public native void d_SFischer(
		TaoVec a, TaoVec b, TaoVec c, TaoVec d, double mu,
		TaoVec e, TaoVec f, TaoVec g, TaoVec h, TaoVec i
		);


	public native void view();

	public native double norm1();
	
}
