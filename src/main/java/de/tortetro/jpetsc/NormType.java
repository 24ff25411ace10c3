package de.tortetro.jpetsc;

public enum NormType {
	NORM_1,
	NORM_FROBENIUS,
	NORM_INFINITY;	
	/**
	 * Keep in declaration order; any new constant needs an entry here too.
	 */
	static final NormType[] ord2EnumArray = {
		NORM_1,
		NORM_FROBENIUS,
		NORM_INFINITY
	};
	
	
	/**
	 * Faster than values() which clones
	 * every time.
	 */
	NormType getByOrdinal(int ord) {
		return ord2EnumArray[ord];
	}
}
