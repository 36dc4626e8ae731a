package com.dallatia.rxcam.network;

/**
 * Stand-in for the recorder SDK's user-rights reply (see SCDevice): 0 in UserPlayBack = no
 * playback right.
 */
public class UserRightParam {
	public int UserPlayBack;
}
