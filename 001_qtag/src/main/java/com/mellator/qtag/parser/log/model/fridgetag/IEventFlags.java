/*
 * Read-only view of the event flags recorded for a day, one boolean query per event.
 */
package com.mellator.qtag.parser.log.model.fridgetag;

public interface IEventFlags {

    boolean batteryChanged();

    boolean dateTimeChangedUser();

    boolean alarmConfigurationChanged();

    boolean historyCheckedAm();

    boolean historyCheckedPm();

    boolean dateTimeChangedNetwork();
}
