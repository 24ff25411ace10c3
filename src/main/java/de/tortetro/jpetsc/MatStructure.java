/*
 * Declares three matrix structure constants and maps an ordinal back to its constant through a
 * fixed table.
 */
package de.tortetro.jpetsc;

public enum MatStructure {
	SAME_PRECONDITIONER,
	SAME_NONZERO_PATTERN,
	DIFFERENT_NONZERO_PATTERN;
	/**
	 * Entries follow declaration order, so index 1 yields SAME_NONZERO_PATTERN.
	 */
	static final MatStructure[] ord2EnumArray = {
		SAME_PRECONDITIONER,
		SAME_NONZERO_PATTERN,
		DIFFERENT_NONZERO_PATTERN
	};
	
	
	/**
	 * Faster than values() which clones
	 * every time.
	 */
	MatStructure getByOrdinal(int ord) {
		// An ordinal outside 0 to 2 throws ArrayIndexOutOfBoundsException.
		return ord2EnumArray[ord];
	}
}
