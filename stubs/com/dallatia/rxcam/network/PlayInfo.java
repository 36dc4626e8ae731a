package com.dallatia.rxcam.network;

/**
 * Stand-in for the recorder SDK's message codes (see SCDevice).
 */
public enum PlayInfo {
	NetMsgSearchMonthDone(7);

	private final int value;

	PlayInfo(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
