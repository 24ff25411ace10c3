package de.tortetro.jpetsc;

public enum MatDuplicateOption {
	DO_NOT_COPY_VALUES,
	COPY_VALUES;
	/**
	 * Kept in declaration order so that ord2EnumArray[x.ordinal()] returns x.
	 */
	static final MatDuplicateOption[] ord2EnumArray = {
		DO_NOT_COPY_VALUES,
		COPY_VALUES
	};
	
	
	/**
	 * Faster than values() which clones
	 * every time.
	 */
	MatDuplicateOption getByOrdinal(int ord) {
		return ord2EnumArray[ord];
	}
}
