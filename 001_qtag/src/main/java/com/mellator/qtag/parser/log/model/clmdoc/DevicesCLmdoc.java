/*
 * Maps device name strings from a log file to device constants, each constant carrying one or more
 * accepted names.
 */
package com.mellator.qtag.parser.log.model.clmdoc;

import java.util.ArrayList;
import java.util.Collections;

public enum DevicesCLmdoc {
    Unspecified("Unspecified"),

    /**
     * Two names map to this constant; toString shows the first, "Q-tag CLm doc".
     */
    QtagCLmdocB("Q-tag CLm doc", "Q-tag CLm doc B"),
    QtagCLmdocR("Q-tag CLm doc R"),
    QtagCLmdocL("Q-tag CLm doc L"),
    QtagCLmdocLR("Q-tag CLm doc LR", "Q-tag CLm doc RL"),
    QtagCLmdocD("Q-tag CLm doc D"),
    QtagCLmdocIce("Q-tag CLm doc Ice"),
    QtagCLmdocIceR("Q-tag CLm doc Ice R");

    private ArrayList<String> deviceNames;

    DevicesCLmdoc(String... keys) {
        deviceNames = new ArrayList<>(keys.length);
        Collections.addAll(deviceNames, keys);
    }

    /**
     * Java picks this fixed-arity constructor over the varargs one for constants with a single
     * name.
     */
    DevicesCLmdoc(String keyName) {
        deviceNames = new ArrayList<>(1);
        deviceNames.add(keyName);
    }

    public ArrayList<String> getDeviceNames() {
        return deviceNames;
    }

    /**
     * Scans constants in declaration order with exact, case-sensitive equals and returns the first
     * match, or Unspecified when none matches; a null name throws NullPointerException.
     */
    public static DevicesCLmdoc getDeviceFromString(String name){
        for(DevicesCLmdoc device : DevicesCLmdoc.values()){
            for(String str : device.getDeviceNames()){
                if(name.equals(str)){
                    return device;
                }
            }
        }

        return Unspecified;
    }

    @Override
    public String toString() {
        return deviceNames.get(0);
    }
}
