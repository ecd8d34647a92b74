/*
 * Stored by ordinal, so the constants must keep their order.
 */
package com.mellator.qtag.easygo.model;

public enum StorageVersion {
  NOT_SPECIFIED,
  V1_0,
  V2_0,
  V3_0;
}
