package de.tortetro.jpetsc;

public enum MatAssemblyType {
	FLUSH_ASSEMBLY,
	FINAL_ASSEMBLY;
	/**
	 * Order must match the declaration: index 0 is FLUSH_ASSEMBLY, index 1 is FINAL_ASSEMBLY.
	 */
	static final MatAssemblyType[] ord2EnumArray = {
		FLUSH_ASSEMBLY,
		FINAL_ASSEMBLY
	};
	
	
	/**
	 * Faster than values() which clones
	 * every time.
	 */
	MatAssemblyType getByOrdinal(int ord) {
		return ord2EnumArray[ord];
	}
}
