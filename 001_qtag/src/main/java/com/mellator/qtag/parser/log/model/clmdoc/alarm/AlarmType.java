/*
 * Maps the integer alarm type codes 0 to 5 of a CLM Doc file to enum constants and back.
 */
package com.mellator.qtag.parser.log.model.clmdoc.alarm;

import java.util.HashMap;
import java.util.Map;

public enum AlarmType {

	NONE(0),

	SINGLE_BELOW(1),

	SINGLE_ABOVE(2),

	ACCUMULATED_BELOW(3),

	ACCUMULATED_ABOVE(4),

	TTE(5);

	private final int intKey;

	/**
	 * Declared before the static block, so the map exists when the block fills it after all
	 * constants are built.
	 */
	private static Map<Integer, AlarmType> intKeyToEnumMap = new HashMap<>();


	static {
		// Initialize map from int key to enum constant
		for (AlarmType type : AlarmType.values()) {
			intKeyToEnumMap.put(type.getIntKey(), type);
		}
	}


	AlarmType(int intKey) {
		this.intKey = intKey;
	}


	public int getIntKey() {
		return intKey;
	}


	/**
	 * Unknown codes, such as 6, throw IllegalArgumentException instead of returning null.
	 */
	public static AlarmType getByIntKey(int intKey) {
		AlarmType result = intKeyToEnumMap.get(intKey);
		if (result == null) {
			throw new IllegalArgumentException("unknown intKey for enum AlarmType: " + intKey);
		}
		return result;
	}
}
