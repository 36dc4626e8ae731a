/*
 * Tracks the app's screens in two ways. A list holds the screens that join through addActivity and
 * leave through removeActivity, and finishActivity uses it to close them all at once. Two
 * counters, driven by the lifecycle callbacks registered in onCreate, give how many activities
 * exist and how many are between onStart and onStop. The counters cover every activity of the
 * process, whether or not it joined the list.
 */
package com.dallatia.rxcam;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedList;
import java.util.List;

/**
 * The app: keeps the screens that register with it, so that all of them can be finished at once,
 * and counts the activities that exist and those in front.
 */
public class RxCamApplication extends Application {
	/**
	 * Holds each screen at most once, since addActivity checks contains first.
	 */
	private final List<Activity> activityList = new LinkedList<Activity>();
	private int createdActivities;
	private int startedActivities;

	@Override
	public void onCreate() {
		super.onCreate();
		// Registered once per process, so each activity's create/destroy and start/stop pairs move
		// the counters; for example, two created screens with one in front give 2 and 1.
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				createdActivities++;
			}

			@Override
			public void onActivityStarted(Activity activity) {
				startedActivities++;
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
				startedActivities--;
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				createdActivities--;
			}
		});
	}

	public void addActivity(Activity activity) {
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/** Finishes every registered screen. */
	public void finishActivity() {
		// Walks a copy, so changes made to the list while screens finish cannot disturb the loop.
		for (Activity activity : new LinkedList<Activity>(activityList)) {
			activity.finish();
		}
		// Empties the list at once rather than waiting for each screen to remove itself in
		// onDestroy; a later removeActivity for a screen no longer listed does nothing.
		activityList.clear();
	}

	public int getCreatedActivities() {
		return createdActivities;
	}

	public int getStartedActivities() {
		return startedActivities;
	}
}
