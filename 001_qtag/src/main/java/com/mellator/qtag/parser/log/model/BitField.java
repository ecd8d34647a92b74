package com.mellator.qtag.parser.log.model;

/**
 * Reads single flags out of an int bit field; the ordinal of a flag's enum constant picks its
 * bit, bit 0 being the least significant.
 */
public final class BitField {

  private BitField() {
  }

  public static <E extends Enum<E>> boolean isBitSet(Class<E> enumClass, int value, E flag) {
    // Ordinal 3 tests mask 1 << 3 = 8; only ordinals 0 to 31 get distinct bits.
    return (value & (1 << flag.ordinal())) != 0;
  }
}
