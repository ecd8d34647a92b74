/*
 * The three states of the transport duration check, each printed by toString as its readable
 * label, for example NOT_MONITORED as "Not monitored".
 */
package com.mellator.qtag.parser.log.model.clmdoc;

public enum TransportDurationStatus {
    EXPIRED("Expired"),
    OK("OK"),
    NOT_MONITORED("Not monitored");

    private String humanReadableString;

    TransportDurationStatus(String humanReadableString) {
        this.humanReadableString = humanReadableString;
    }

    @Override
    public String toString() {
        return humanReadableString;
    }
}
