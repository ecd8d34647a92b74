/*
 * Records one day's sensor timeout data for a Fridge-tag log: the accumulated timeout time and the
 * time of day of the timeout, which alone decides whether a timeout occurred.
 */
package com.mellator.qtag.parser.log.model.fridgetag;

import java.time.LocalTime;

public class DailySensorStatistics {

	private int accumulatedTimeoutTime = 0;
	private LocalTime timeoutTime = null;


	public int getAccumulatedTimeoutTime() {
		return accumulatedTimeoutTime;
	}


	public void setAccumulatedTimeoutTime(int accumulatedTimeoutTime) {
		this.accumulatedTimeoutTime = accumulatedTimeoutTime;
	}


	public LocalTime getTimeoutTime() {
		return timeoutTime;
	}


	public void setTimeoutTime(LocalTime timeoutTimestamp) {
		this.timeoutTime = timeoutTimestamp;
	}


	/**
	 * Only the timestamp counts; a non-zero accumulated time with no timestamp still reports no
	 * timeout, and toString then omits both values.
	 */
	public boolean isTimeoutOccurred() {
		return timeoutTime != null;
	}


	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		String NEW_LINE = System.getProperty("line.separator");
		if (isTimeoutOccurred()) {
			sb.append("Timeout occured.").append(NEW_LINE);
			sb.append(" Timestamp: ").append(timeoutTime).append(NEW_LINE);
			sb.append(" Acc. time: ").append(accumulatedTimeoutTime).append(NEW_LINE);
		} else {
			sb.append("Sensor timeout not occurred.").append(NEW_LINE);
		}

		return sb.toString();
	}
}
