package com.quavevel.percushaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** What the tests do on Robolectric's phone: start the app, tap, type, shake, listen and look. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class PhoneTest {

	/**
	 * Runs before every test.
	 */
	@Before
	public void newPhone() throws Exception {
		// The theme and the sound pool are static, so each test starts from the app's first state.
		InstrumentMenu.currentThemeID = R.style.Theme_AppCompat_Light;
		// With the pool cleared, played() stays false until the app makes a new pool, so sounds
		// from earlier tests never count.
		soundPoolField().set(null, null);
		// Added here so that jolt and the app find an accelerometer.
		shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	/** Lets running animations end: the animation library keeps them across tests on this thread. */
	@After
	public void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static Field soundPoolField() throws Exception {
		// The field is static, so get and set take null as the instance.
		Field field = InstrumentPlayer.class.getDeclaredField("soundPool");
		field.setAccessible(true);
		return field;
	}

	static ShadowSoundPool speaker() throws Exception {
		// Call this only after a sound has played. played() checks for a null pool first.
		return shadowOf((SoundPool) soundPoolField().get(null));
	}

	static boolean played(int soundID) throws Exception {
		return soundPoolField().get(null) != null && speaker().wasResourcePlayed(soundID);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static InstrumentMenu menu() throws Exception {
		return (InstrumentMenu) Launcher.launch();
	}

	static void tapRow(Activity menu, int row) {
		ListView list = (ListView) menu.findViewById(R.id.instrumentList);
		// Passes the row as both position and ID.
		list.performItemClick(null, row, row);
	}

	static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	static void typeCount(Activity menu, String count) {
		EditText field = (EditText) menu.findViewById(R.id.editCustomCount);
		field.setText(count);
		// Sends only the key down of Enter, so the field must act on key down.
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	/** Starts the activity that the given one asked for, as the phone would. */
	static Activity next(Activity from) throws Exception {
		return Launcher.start(shadowOf(from).getNextStartedActivity());
	}

	/** The action screen reached from the menu with the first count instruments, or all 18. */
	static ActionActivity action(int count) throws Exception {
		InstrumentMenu menu = menu();
		// The field refuses counts 11 to 17, so the menu starts nothing for them and next fails.
		// Only 1 to 10 and 18 work here.
		if (count == 18) {
			tap(menu, R.id.buttonAll);
		} else {
			typeCount(menu, String.valueOf(count));
			for (int i = 0; i < count; i++) tapRow(menu, i);
			tap(menu, R.id.buttonReady);
		}
		ActionActivity action = (ActionActivity) next(menu);
		// Clears the pool after the menu's previews, so played() sees only the action screen.
		soundPoolField().set(null, null); // forgets what the menu played
		return action;
	}

	/** A phone at rest, then a sharp jolt. */
	static void jolt(Activity activity) {
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Rest at about 9.81 m/s² on z, then 16: a jump of about 6.2 m/s².
		for (float z : new float[] { SensorManager.GRAVITY_EARTH, 16f }) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0f, 0f, z })
					.setTimestamp(System.nanoTime()).build());
		}
	}

	/** The colour in the middle of what a drawable or an image resource shows. */
	static int colour(Drawable drawable) {
		// Throws ClassCastException unless the drawable is a BitmapDrawable. A 200 by 150 bitmap
		// is read at pixel (100, 75).
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	static int colour(ImageView view) {
		return colour(view.getDrawable());
	}

	static int colour(int drawableID) {
		Bitmap bitmap = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawableID);
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}
}
