package de.tortetro.jpetsc;

/**
 * A PETSc matrix, made by createSeqAIJ or handed over by PETSc.
 */
public class Mat extends Native {
	
	private Mat() {}
	
	/**
	 * Nothing to create: the C code sets the pointer of a new Mat.
	 */
	@Override
	protected void nativeCreate() {}
	
	/**
	 * A sparse m by n matrix with nz nonzeros a row (-2 lets PETSc choose), or nnz[i] in row i
	 * where nnz is not null.
	 */
	public static native Mat createSeqAIJ(int m, int n, int nz, int[] nnz);
	
	/**
	 * Sets the m by n block at rows idxm and columns idxn to v, row by row; call assemble()
	 * before the matrix is used.
	 */
	public native void setValues(int m, int[] idxm, int n, int[] idxn, double[] v, InsertMode mode);
	
	public native void assemble();
	
}
