package com.dallatia.rxcam.viewdata;

/**
 * A localised alarm type name; its index in PNotificationService's list is the pushed type code.
 */
public class AlarmType {
	private String name;

	public AlarmType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
