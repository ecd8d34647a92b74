/*
 * Exposes one transport-duration status, which LogDataCLmdoc derives from its configuration and
 * result.
 */
package com.mellator.qtag.parser.log.model.clmdoc;

public interface ITransportDuration {
    TransportDurationStatus getTransportDurationStatus();
}
