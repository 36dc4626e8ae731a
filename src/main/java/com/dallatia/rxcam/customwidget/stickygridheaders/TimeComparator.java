package com.dallatia.rxcam.customwidget.stickygridheaders;

import com.dallatia.rxcam.viewdata.AlarmInfo;

import java.util.Comparator;

/**
 * Orders alarms newest first by their alarm time.
 */
public class TimeComparator implements Comparator<AlarmInfo> {
	@Override
	public int compare(AlarmInfo lhs, AlarmInfo rhs) {
		return Long.compare(rhs.getTime(), lhs.getTime());
	}
}
