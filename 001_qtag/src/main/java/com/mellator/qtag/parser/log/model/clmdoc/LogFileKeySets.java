/*
 * Groups CLmdoc log keys into fixed static sets and offers three unions of them: one for signature
 * verification, one for results and one for visualization. Each getter builds a new HashSet from
 * its groups. Callers can therefore change the returned set without touching the static groups,
 * and a key present in several groups appears once. The groups mix generic LogFileKey constants
 * with CLmdoc-specific ones through their shared ILogFileKey type.
 */
package com.mellator.qtag.parser.log.model.clmdoc;

import com.mellator.qtag.parser.log.model.ILogFileKey;
import com.mellator.qtag.parser.log.model.LogFileKey;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class LogFileKeySets {
    /**
     * Lists only the concrete alarm type keys for indices 1 to 5; the %d pattern constant
     * ALARM_TYPE is not in this set.
     */
    private static final Set<ILogFileKey> alarmType = new HashSet<>(
            Arrays.asList(LogFileKeyCLmdoc.ALARM_TYPE_1,
                    LogFileKeyCLmdoc.ALARM_TYPE_2,
                    LogFileKeyCLmdoc.ALARM_TYPE_3,
                    LogFileKeyCLmdoc.ALARM_TYPE_4,
                    LogFileKeyCLmdoc.ALARM_TYPE_5));

    private static final Set<ILogFileKey> configKeys =  new HashSet<>(
            Arrays.asList(LogFileKeyCLmdoc.TIMEZONE,
            LogFileKeyCLmdoc.MAX_TRANSPORTATION_DAYS,
            LogFileKeyCLmdoc.MKT_ENERGY,
            LogFileKeyCLmdoc.DETAILED_REPORT,
            LogFileKeyCLmdoc.DETAILED_REPORT,
            LogFileKeyCLmdoc.RESTARTABLE_OPTIONS,
            LogFileKeyCLmdoc.EXPIRED));

    /**
     * DETAILED_REPORT and EXPIRED also belong to configKeys, and the unions below keep one copy of
     * each.
     */
    private static final Set<ILogFileKey> tagIdentificationKeys = new HashSet<>(
            Arrays.asList(LogFileKey.DEVICE,
                    LogFileKey.SERIAL,
                    LogFileKeyCLmdoc.CID,
                    LogFileKeyCLmdoc.START_DELAY,
                    LogFileKeyCLmdoc.DETAILED_REPORT,
                    LogFileKeyCLmdoc.DISP_AND_ALG_OPTIONS,
                    LogFileKeyCLmdoc.EXPIRED));

    private static final Set<ILogFileKey> resultKeys = new HashSet<>(
            Arrays.asList(LogFileKeyCLmdoc.TIMESTAMP_START,
                    LogFileKeyCLmdoc.TIMESTAMP_STOP,
                    LogFileKeyCLmdoc.TRANSPORT_TIME,
                    LogFileKeyCLmdoc.TIMESTAMP_BATTERY_TEMPERATURE,
                    LogFileKeyCLmdoc.TIMESTAMP_BATTERY_CRITICAL,
                    LogFileKeyCLmdoc.TIMESTAMP_TEMPERATURE_MAXIMUM,
                    LogFileKeyCLmdoc.TEMPERATURE_MAXIMUM,
                    LogFileKeyCLmdoc.TIMESTAMP_TEMPERATURE_MINIMUM,
                    LogFileKeyCLmdoc.TEMPERATURE_MINIMUM,
                    LogFileKeyCLmdoc.MKT,
                    LogFileKeyCLmdoc.TEMPERATURE_AVERAGE));

    /**
     * Combines the generic certificate keys with the CLmdoc signature key.
     */
    private static final Set<ILogFileKey> certificateKeys = new HashSet<>(
            Arrays.asList(LogFileKey.CERTIFICATE_SIGNATURE,
                    LogFileKey.CERTIFICATE_VERSION,
                    LogFileKey.CERTIFICATE_LOT,
                    LogFileKey.CERTIFICATE_ISSUER,
                    LogFileKey.CERTIFICATE_OWNER,
                    LogFileKey.CERTIFICATE_VALID_FROM,
                    LogFileKey.CERTIFICATE_PUBLICKEY,
                    LogFileKeyCLmdoc.SIGNATURE));


    /**
     * Keys which are required for signature verification.
     *
     * @return Set with file keys.
     */
    @NotNull
    public static Set<ILogFileKey> getSignatureVerificationKeys() {
        // Takes the identification, configuration and certificate keys; the alarm type and result
        // keys are not included.
        Set<ILogFileKey> set = new HashSet<>();
        set.addAll(tagIdentificationKeys);
        set.addAll(configKeys);
        set.addAll(certificateKeys);

        return set;
    }

    /**
     * Property keys which are required to get the result of all recorded data.
     *
     * @return Set with file keys.
     */
    @NotNull
    public static Set<ILogFileKey> getResultKeysCLmdoc() {
        // Adds the alarm type and result keys on top of the identification and configuration keys,
        // but takes no certificate keys.
        Set<ILogFileKey> set = new HashSet<>();
        set.addAll(tagIdentificationKeys);
        set.addAll(configKeys);
        set.addAll(alarmType);
        set.addAll(resultKeys);

        return set;
    }

    /**
     * Property keys which are required to get the results for visualization in easy-go.
     *
     * @return Set with file keys.
     */
    @NotNull
    public static Set<ILogFileKey> getEasyGoKeysCLmdoc() {
        // The smallest union: identification and configuration keys only.
        Set<ILogFileKey> set = new HashSet<>();
        set.addAll(tagIdentificationKeys);
        set.addAll(configKeys);
        return set;
    }
}
