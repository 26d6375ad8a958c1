package com.quavevel.percushaker;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Does a launcher's part on Robolectric's phone: starts the activity that AndroidManifest.xml
 * declares as MAIN/LAUNCHER and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	/** Starts the app's launcher activity as a launcher does. */
	public static Activity launch() throws ClassNotFoundException {
		// This gives null if the manifest declares no launcher activity for the package, and start
		// then throws on getComponent.
		return start(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.quavevel.percushaker"));
	}

	/** Starts the activity that an intent names: create, start, resume, visible. */
	static Activity start(Intent intent) throws ClassNotFoundException {
		// asSubclass throws ClassCastException if the named class is not an Activity.
		Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	/**
	 * Asserts nothing; it only prints the starting screen and its rows.
	 */
	@Test
	public void start() throws Exception {
		Activity activity = launch();
		System.out.println("Started " + activity.getClass().getSimpleName());
		ListView rows = (ListView) activity.findViewById(R.id.instrumentList);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			System.out.println("  " + rows.getAdapter().getItem(i));
		}
	}
}
