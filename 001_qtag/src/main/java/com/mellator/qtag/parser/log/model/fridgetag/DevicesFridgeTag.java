/*
 * Maps the device-name strings found in a log file to a fridge-tag device type, and back. Each
 * constant holds one or more accepted names. Lookup scans every constant and name in declaration
 * order and falls back to UNSPECIFIED, while printing uses only the first name.
 */
package com.mellator.qtag.parser.log.model.fridgetag;

import java.util.ArrayList;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

public enum DevicesFridgeTag {

    UNSPECIFIED("Unspecified"),
    FRIDGE_TAG_2_B("Q-tag Fridge-tag 2", "Q-tag Fridge-tag 2 B"),
    FRIDGE_TAG_2_E("Q-tag Fridge-tag 2 E"),
    FRIDGE_TAG_2_L("Q-tag Fridge-tag 2 L"),
    FRIDGE_TAG_ULT("Q-tag Fridge-tag Ultra Low"),
    FRIDGE_TAG_3_GSM("Q-tag Fridge-tag 2 GSM", "Q-tag Fridge-tag 3 GSM", "Q-tag Fridge-tag 3");

    private ArrayList<String> deviceNames;


    /**
     * Constructor with more than one key
     */
    DevicesFridgeTag(@NotNull String... keys) {
        deviceNames = new ArrayList<>(keys.length);
        Collections.addAll(deviceNames, keys);
    }

    /**
     * Constructor with one key
     */
    DevicesFridgeTag(String keyName) {
        deviceNames = new ArrayList<>(1);
        deviceNames.add(keyName);
    }

    public ArrayList<String> getDeviceNames() {
        return deviceNames;
    }

    /**
     * The match is exact and case-sensitive, and a null name throws NullPointerException. For
     * example "Q-tag Fridge-tag 3" yields FRIDGE_TAG_3_GSM, while "Q-tag Fridge-tag 4" yields
     * UNSPECIFIED.
     */
    public static DevicesFridgeTag getDeviceFromString(String name) {
        for (DevicesFridgeTag device : DevicesFridgeTag.values()) {
            for (String str : device.getDeviceNames()) {
                if (name.equals(str)) {
                    return device;
                }
            }
        }
        return UNSPECIFIED;
    }

    @Override
    public String toString() {
        return deviceNames.get(0);
    }
}
