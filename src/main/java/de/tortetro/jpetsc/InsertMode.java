package de.tortetro.jpetsc;

public enum InsertMode {
	ADD_VALUES,
	INSERT_VALUES,
	MAX_VALUES;
	/**
	 * Must list the constants in declaration order, since getByOrdinal indexes by ordinal.
	 */
	static final InsertMode[] ord2EnumArray = {
		ADD_VALUES,
		INSERT_VALUES,
		MAX_VALUES
	};
	
	
	/**
	 * Faster than values() which clones
	 * every time.
	 */
	InsertMode getByOrdinal(int ord) {
		return ord2EnumArray[ord];
	}
}
