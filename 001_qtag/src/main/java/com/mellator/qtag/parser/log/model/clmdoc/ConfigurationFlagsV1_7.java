/*
 * Adds a fourth raw word, expiredValue, to the V1_6 flags and answers the expiry queries from it,
 * leaving all other queries to the parent.
 */
package com.mellator.qtag.parser.log.model.clmdoc;

import com.mellator.qtag.parser.log.model.BitField;

public class ConfigurationFlagsV1_7 extends ConfigurationFlagsV1_6 {

    private int expiredValue;

    // Masks to read out if the tag is expired.
    private enum Expired {
        MAX_TRANSPORT_DURATION_REACHED,
        EXPIRATION_DATE_REACHED,
        MAX_NUMBER_OF_STARTS,
        BATT_LOW
    }


    public ConfigurationFlagsV1_7(int detReport, int dispAndAlgOptions, int restartableOptions, int expired) {
        super(detReport, dispAndAlgOptions, restartableOptions);
        this.expiredValue = expired;
    }

    /**
     * Tests the whole raw value against zero rather than combining the four reason queries, so any
     * set bit, named or not, marks the tag expired; for example expired = 0 gives false and
     * expired = 8 gives true.
     */
    @Override
    public boolean isTagExpired() {
        if (expiredValue == 0) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean isMaxTransportDurationReached() {
        return BitField.isBitSet(Expired.class, expiredValue, Expired.MAX_TRANSPORT_DURATION_REACHED);
    }

    @Override
    public boolean isExpirationDateReached() {
        return BitField.isBitSet(Expired.class, expiredValue, Expired.EXPIRATION_DATE_REACHED);
    }

    @Override
    public boolean isMaxNumberOfStartsReached() {
        return BitField.isBitSet(Expired.class, expiredValue, Expired.MAX_NUMBER_OF_STARTS);
    }

    @Override
    public boolean isBatteryLow() {
        return BitField.isBitSet(Expired.class, expiredValue, Expired.BATT_LOW);
    }
}
