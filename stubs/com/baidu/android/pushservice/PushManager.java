package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

/**
 * Plain stand-in for the Baidu push service client, which no registry serves. A push service is
 * not rebuilt here: startWork only records that the app asked for it with its API key.
 */
public class PushManager {
	public static void startWork(Context context, int loginType, String apiKey) {
		Log.i("PushManager", "startWork " + loginType + " " + apiKey);
	}
}
