package de.tortetro.jpetsc;

/**
 * Thrown when a PETSc call returns an error code.
 */
public class PETScError extends RuntimeException {
	
	private static final long serialVersionUID = 1L;
	
	public PETScError(String message) {
		super(message);
	}
	
}
