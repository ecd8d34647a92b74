package com.mellator.qtag.easygo.model.data;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * Key/Values residing in the Param2 section of the Configuration.txt files are not hashed. This class encapsulates all keys and
 * additional convenience functionality.
 */
public enum UnhashedKeys {

    /**
     * The string is the key name as it appears in the ini file and is returned by toString.
     */
    FIXEDSTARTDATE("FixedStartDate"),
    USERSTRING_ONE("UserString1"),
    USERSTRING_TWO("UserString2"),
    USERSTRING_THREE("UserString3"),
    TIMEZONE("DestTimeZoneTagValue");

    private final String userString;

    UnhashedKeys(String userString) {
        this.userString = userString;
    }

    @Override
    public String toString() {
        return userString;
    }

    /**
     * Returns a new list on each call, so callers may modify it; the order sets the lookup order
     * in the reader.
     */
    public static List<UnhashedKeys> getUserConfigKeyNames() {
        return Lists.newArrayList(FIXEDSTARTDATE, USERSTRING_ONE, USERSTRING_TWO, USERSTRING_THREE, TIMEZONE);
    }

}
