package de.tortetro.jpetsc;

/**
 * A PETSc sequential vector.
 */
public class Vec extends Native {
	
	/**
	 * A vector of n entries.
	 */
	public Vec(int n) {
		setSizes(n);
	}
	
	@Override
	protected native void nativeCreate();
	
	private native void setSizes(int n);
	
	/**
	 * Sets every entry to value.
	 */
	public native void set(double value);
	
	/**
	 * Sets the n entries idx to values; call assemble() before the vector is used.
	 */
	public native void setValues(int n, int[] idx, double[] values, InsertMode mode);
	
	/**
	 * Copies the n entries idx into values.
	 */
	public native void getValues(int n, int[] idx, double[] values);
	
	public double getValue(int i) {
		double[] value = new double[1];
		getValues(1, new int[]{i}, value);
		return value[0];
	}
	
	public native void assemblyBegin();
	
	public native void assemblyEnd();
	
	public void assemble() {
		assemblyBegin();
		assemblyEnd();
	}
	
}
