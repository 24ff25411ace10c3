/*
 * Vector whose doubles live in native storage, with most arithmetic done by native methods. Java
 * code reaches the elements through a check-out protocol: getArrayBuffer hands out a buffer view
 * and restoreArrayBuffer returns it. The arrayRestored flag allows only one check-out at a time.
 * toString and norm1 are built on that protocol, while getArrayReadOnly uses a separate native
 * getArray/restoreArray pair.
 */
package de.tortetro.jtao;

import de.tortetro.jpetsc.Native;
import de.tortetro.jpetsc.PETScError;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.DoubleBuffer;
import java.util.Arrays;

public class TaoVec extends Native {
	
	/**
	 * Only NativeDoubleArray is handled by the constructor; JavaDoubleArray makes it throw
	 * PETScError.
	 */
	enum TaoVecTypes {
		NativeDoubleArray, JavaDoubleArray
	}
	
	/**
	 * True while no buffer is checked out. getArrayBuffer sets it false and restoreArrayBuffer
	 * sets it back, so a second get or an unmatched restore throws.
	 */
	private boolean arrayRestored = true;
	
	private native void createNativeDoubleArray(int n);
	
	@Override
	protected native void nativeCreate();	
	
	private TaoVec() {}
	
	public TaoVec(TaoVecTypes type, int n) {
		switch (type) {
		case NativeDoubleArray:
			createNativeDoubleArray(n);
			break;
		default:
			throw new PETScError("type " + type + " not yet implemented!");
		}
	}
	
	public TaoVec(int n) {
		createNativeDoubleArray(n);
	}
	
	private native ByteBuffer jniGetArray();
	private native void jniRestoreArray();
	
	
	/**
	 * The byte order must be set before asDoubleBuffer, because the double view takes the
	 * ByteBuffer's order when it is created. With the big-endian default, values written natively
	 * on a little-endian machine would read wrongly.
	 */
	public DoubleBuffer getArrayBuffer() {
		if (!arrayRestored) {
			throw new PETScError("you have already got the array!");
		}
		arrayRestored = false;
		ByteBuffer b = jniGetArray();
		b.order(ByteOrder.nativeOrder());
		return b.asDoubleBuffer();
	}
	
	public void restoreArrayBuffer() {
		if (arrayRestored) {
			throw new PETScError("you have to get the array before you can restore it!");
		}
		arrayRestored = true;
		jniRestoreArray();
	}
	
	
	
	
	/**
	 * Uses the native getArray/restoreArray pair and never touches arrayRestored, so it does not
	 * conflict with the check-out flag.
	 */
	public final double[] getArrayReadOnly() {
		double[] ret = this.getArray();
		restoreArray();
		return ret;
	}
	
	
	/**
	 * If the buffer is already checked out, getArrayBuffer throws before anything is taken. The
	 * error is then printed and null returned, with no restore needed.
	 */
	@Override
	public String toString() {
		String ret = null;
		try {
			DoubleBuffer b = getArrayBuffer();
			double[] a = new double[b.capacity()];
			b.get(a);
			ret = Arrays.toString(a);
			restoreArrayBuffer();
		} catch (PETScError e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	
	/**
	 * Sums absolute values in Java through the buffer's relative get, which walks the elements in
	 * order; for (-1, 2, 0) this gives 1 + 2 + 0 = 3. Calling it while the buffer is checked out
	 * throws.
	 */
	public double norm1() {
		DoubleBuffer b = getArrayBuffer();
		double ret = 0;
		for (int i = 0; i < b.capacity(); i++) {
			double val = b.get();
			if (val > 0) {
				ret = ret + val;
			} else {
				ret = ret - val;
			}
		}
		restoreArrayBuffer();
		return ret;
	}
	
	
	private native void restoreArray();
	
	public native static void taoVecDestroy(TaoVec v);
	

	
	public native TaoVec destroyVecs(int n);

	public native TaoVec duplicate();


	public native void setToConstant(double c);


	public native void setToZero();


	public native void copyFrom(TaoVec x);


	public native void scaleCopyFrom(double alpha, TaoVec x);

	/** computes the infinity norm (max) norm of self.*/
	public native double normInfinity();

	public native double norm2();

	public native double norm2squared();


	public native void scale(double alpha);


	public native void axpy(double alpha, TaoVec x);


	public native void axpby(double alpha, TaoVec x, double beta);


	public native void aypx(double alpha, TaoVec x);


	public native void addConstant(double c);


	public native double dot(TaoVec x);


	public native void negate();


	public native void reciprocal();


	public native void sqrt();


	public native void pow(double exponent);


	public native int getDimension();



	public native void pointwiseMultiply(TaoVec x, TaoVec y);


	public native void pointwiseDivide(TaoVec x, TaoVec y);


	/** sets this to the elementwise median of a, b and c. */
	public native void median(TaoVec a, TaoVec b, TaoVec c);


	public native void pointwiseMinimum(TaoVec x, TaoVec y);


	public native void pointwiseMaximum(TaoVec x, TaoVec y);


	public native void waxpby(double alpha, TaoVec x, double beta, TaoVec y);


	public native void absoluteValue();
	
	
	public native double minElement();
	
	public native void sign();
	
	public native void stepMax(TaoVec x, double[] max);
	
	/**
	 * Carries the three doubles stepBoundInfo computes as one return value.
	 */
	public static class StepBoundInfoResult {
		public final double boundmin;
		public final double wolfemin;
		public final double boundmax;
		public StepBoundInfoResult(double boundmin, double wolfemin, double boundmax) {
			this.boundmin = boundmin;
			this.wolfemin = wolfemin;
			this.boundmax = boundmax;
		}
		@Override
		public String toString() {
			return "stepBoundInfo :" + " boundmin=" + boundmin + "," + " wolfemin=" + wolfemin + "," + " boundmax=" + boundmax;
		}
	}
	

	/** The bounds are XL and XU. */
	public native StepBoundInfoResult stepBoundInfo(TaoVec x, TaoVec xl, TaoVec xu);
	
	public native void view();
	
	public native void boundGradientProjection(TaoVec x, TaoVec xl, TaoVec xu, TaoVec g);

	private native final double[] getArray();

	public native void fischer(
			TaoVec a,
			TaoVec b,
			TaoVec c,
			TaoVec d);
	
	public native void sFischer(
			TaoVec a,
			TaoVec b,
			TaoVec c,
			TaoVec d,
			double mu);
	
}
