package de.tortetro.jpetsc;

/**
 * Base of every wrapper of a PETSc object. Loading this class loads the native library.
 */
public abstract class Native {
	
	static {
		System.loadLibrary("jtao");
	}
	
	/**
	 * The PETSc object's pointer, read and written by the C code.
	 */
	private long pointer;
	
	protected Native() {
		nativeCreate();
	}
	
	/**
	 * Creates the PETSc object behind this wrapper.
	 */
	protected abstract void nativeCreate();
	
}
