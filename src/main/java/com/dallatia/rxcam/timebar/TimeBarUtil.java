package com.dallatia.rxcam.timebar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeBarUtil {
	/**
	 * Parses "yyyy-MM-dd HH:mm:ss"; null when the text is null or does not parse.
	 */
	public static Date getStr2DateTime(String str) {
		if (str == null) {
			return null;
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * The same parse as getStr2DateTime, used for GCM alarm times.
	 */
	public static Date getStr2DateTimeNew(String str) {
		return getStr2DateTime(str);
	}
}
