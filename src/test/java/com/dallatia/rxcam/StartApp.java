package com.dallatia.rxcam;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallatia.rxcam.activity.StartupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric, as the system would (launcher intent, permissions
 * granted, splash timer run, the alarm service started with what the splash sent it) and prints
 * the screen that comes up. Not part of the test suite: run it with mvn -q test -Dtest=StartApp
 * (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.CAMERA);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = Robolectric.buildActivity(StartupActivity.class, launch).setup().get();
		print(splash);
		Intent next = TestEnv.awaitNextActivity(app);
		TestEnv.runAlarmService(app);
		Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		print(Robolectric.buildActivity(screen, next).setup().get());
	}

	private static void print(Activity activity) {
		StringBuilder texts = new StringBuilder();
		collect(activity.getWindow().getDecorView(), texts);
		System.out.println("SCREEN " + activity.getClass().getSimpleName() + ":" + texts);
	}

	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
