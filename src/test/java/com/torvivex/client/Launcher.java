/*
 * Runs one screen from the command line. main runs the single test through JUnit so that the
 * Robolectric runner sets up the Android environment, and exits with 0 only when the test passed.
 * launch plants the optional APK file and fills in the extras, builds the activity and lets it
 * run. It then prints the visible views and whatever activity the screen started.
 */
package com.torvivex.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torvivex.client.config.AppConfig;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts one screen of the app under Robolectric, runs its main looper for three seconds and prints
 * the texts it shows and the activity it starts. System properties: activity (CoverActivity by
 * default), extras (name=value,name=value), apk (a file planted at AppConfig's APK path first).
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Launcher.class);
		for (Failure f : result.getFailures()) {
			System.out.println(f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void launch() throws Exception {
		File apk = AppConfig.getInstance().getAPKFile();
		String planted = System.getProperty("apk");
		if (planted != null) {
			apk.getParentFile().mkdirs();
			// Copied before the activity is built, so the screen finds the file from its first
			// lifecycle call.
			Files.copy(new File(planted).toPath(), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		Intent intent = new Intent();
		for (String extra : System.getProperty("extras", "").split(",")) {
			if (extra.contains("=")) {
				// Split at the first '=' only, so a value may itself contain '='. Entries without
				// one are skipped, such as the empty string from an unset property.
				intent.putExtra(extra.split("=", 2)[0], extra.split("=", 2)[1]);
			}
		}
		String name = System.getProperty("activity", "CoverActivity");
		Class<Activity> cls = (Class<Activity>) Class.forName("com.torvivex.client.activity2197." + name);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		// Thirty rounds of a 100 ms sleep plus 100 ms of looper time give about three seconds,
		// both for background threads and for delayed main-thread messages.
		for (int i = 0; i < 30; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		System.out.println(name + " shows:");
		print(activity.getWindow().getDecorView());
		Intent next = shadowOf(activity).getNextStartedActivity();
		System.out.println("started: " + (next == null ? "nothing" : next.getComponent().getClassName()));
		if (planted != null) {
			System.out.println("APK file " + apk + (apk.exists() ? " is still there" : " was removed"));
		}
	}

	private static void print(View view) {
		// An invisible view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  text: " + ((TextView) view).getText());
		} else if (view instanceof AdapterView) {
			Adapter adapter = ((AdapterView<?>) view).getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				System.out.println("  item: " + adapter.getItem(i));
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		} else {
			// Reached by leaves that are not TextViews with text, such as an empty TextView; only
			// a positive id is looked up as a resource name.
			System.out.println("  " + view.getClass().getSimpleName() + (view.getId() > 0 ? " " + view.getResources().getResourceEntryName(view.getId()) : ""));
		}
	}
}
