/*
 * Builds a percussion picking menu: a list of eighteen instruments, a preview image, up to ten
 * slot images, and buttons that choose how many slots to fill. Tapping a list row plays its sound
 * and shows it in the preview. Once a count is set, the tap also drops the instrument into the
 * first open slot; areImagesOpen and selectedInstruments stay index-aligned with fillingImages for
 * this. Ready or All packs names, sound IDs and image IDs into parallel arrays and hands them to
 * ActionActivity. An accelerometer listener replays the last heard sound on a shake, and the light
 * or dark theme is kept in a static field that survives the activity restart used to apply it.
 */
package com.quavevel.percushaker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nhaarman.listviewanimations.appearance.simple.SwingLeftInAnimationAdapter;

import java.util.LinkedList;
import java.util.List;

public class InstrumentMenu extends Activity {

	/**
	 * Static so the value survives the finish-and-restart done by the theme toggle; onCreate reads
	 * it before inflating anything, and every place that picks a question-mark bitmap compares
	 * against the light theme.
	 */
	public static int currentThemeID = R.style.Theme_AppCompat_Light;

	private ImageView changeThemeImage;

	/**
	 * Holds all ten slot views, one per imageIDs entry, with the top row at 0 to 4 and the bottom
	 * row at 5 to 9; for a count of N only the first N are shown.
	 */
	private ImageView[] fillingImages = new ImageView[10];
	/**
	 * Per-slot flag, true while the slot still shows a question mark. It is null until a count is
	 * chosen, so every use sits behind isInstrumentCountSet.
	 */
	private boolean[] areImagesOpen;
	/**
	 * Instrument in each slot, using the same indexes as areImagesOpen; an entry only counts while
	 * its flag is false.
	 */
	private Instrument[] selectedInstruments;
	/**
	 * Sound ID the shake listener replays; 0 means nothing has been tapped yet, and a shake then
	 * shows an error toast instead.
	 */
	private int lastPlayedSoundID = 0;

	private ImageView infoImage;
	private ListView mainListView;
	private Button resetButton, buttonCountFive, buttonCountTen, buttonAll, buttonOneShake, readyButton, clearButton;
	private EditText editCustomNumber;
	/**
	 * Kept so displayToast can cancel the previous toast before showing the next.
	 */
	private Toast pickMoreToast;

	private final int[] imageIDs = { R.id.imageTop1, R.id.imageTop2, R.id.imageTop3, R.id.imageTop4, R.id.imageTop5, R.id.imageBottom1, R.id.imageBottom2,
			R.id.imageBottom3, R.id.imageBottom4, R.id.imageBottom5 };

	/**
	 * True from choosing a count until Reset; guards every access to areImagesOpen and
	 * selectedInstruments.
	 */
	private boolean isInstrumentCountSet = false;

	// Instrument values
	public List<Instrument> instrumentList = new LinkedList<Instrument>();

	// Accelerometer values.
	private SensorManager mSensorManager;
	private float mAccel; // acceleration apart from gravity
	private float mAccelCurrent; // current acceleration including gravity
	private float mAccelLast; // last acceleration including gravity
	private long lastCheckedTime;

	private final SensorEventListener mSensorListener = new SensorEventListener() {

		public void onSensorChanged(SensorEvent se) {
			float x = se.values[0];
			float y = se.values[1];
			float z = se.values[2];
			mAccelLast = mAccelCurrent;
			// Magnitude of the acceleration vector; at rest it stays near gravity, about 9.81,
			// whichever way the phone is held, so orientation does not matter.
			mAccelCurrent = (float) Math.sqrt(x * x + y * y + z * z);
			float delta = mAccelCurrent - mAccelLast;
			// Decays the running value by 10% per sample and adds the change. From rest (0), a
			// jump from 9.81 to 16 gives 6.19, which is above 5, so it fires. A drop back to 9.81
			// on the next sample gives 6.19 × 0.9 − 6.19 = −0.62, so a single spike fires once.
			mAccel = mAccel * 0.9f + delta; // perform low-cut filter
			if (mAccel > 5f) {
				// Allows at most one replay per 250 ms, so the several samples of one shake do not
				// stack sounds.
				if (System.currentTimeMillis() > (lastCheckedTime + 250L)) {
					if (lastPlayedSoundID != 0) {
						InstrumentPlayer.playSound(getApplicationContext(), lastPlayedSoundID);
						YoYo.with(Techniques.Pulse).duration(500).playOn(infoImage);
					} else {
						displayToast(getString(R.string.shakeErrorMessage));
					}
					// The timestamp is also refreshed after the error toast, so that toast is
					// spaced out the same way.
					lastCheckedTime = System.currentTimeMillis();
				}

			}
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the unregister in onPause, so readings only arrive while the menu is in the
		// foreground.
		mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onPause() {
		mSensorManager.unregisterListener(mSensorListener);
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The theme must be set before super.onCreate and setContentView inflate views, or it does
		// not apply.
		setTheme(currentThemeID);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);

		changeThemeImage = (ImageView) findViewById(R.id.lightsImage);
		// The light theme pairs background1 with the yanik image, and the dark theme pairs
		// background2 with sonuk; the toggle image is decoded for a 75x75 box.
		if (currentThemeID == R.style.Theme_AppCompat_Light) {
			ToggleBackground(true);
			changeThemeImage.setImageBitmap(decodeBitmapFromResource(getResources(), R.drawable.yanik, 75, 75));
		} else {
			ToggleBackground(false);
			changeThemeImage.setImageBitmap(decodeBitmapFromResource(getResources(), R.drawable.sonuk, 75, 75));
		}

		// Every slot starts hidden and showing the theme's question mark; ViewsInButtonsOut later
		// reveals only as many as the chosen count.
		for (int i = 0; i < imageIDs.length; i++) {
			fillingImages[i] = (ImageView) findViewById(imageIDs[i]);
			fillingImages[i].setVisibility(View.INVISIBLE);
			if (currentThemeID == R.style.Theme_AppCompat_Light)
				fillingImages[i].setImageBitmap(decodeBitmapFromResource(getResources(), R.drawable.question_mark1, 100, 100));
			else
				fillingImages[i].setImageBitmap(decodeBitmapFromResource(getResources(), R.drawable.question_mark, 100, 100));
		}

		infoImage = (ImageView) findViewById(R.id.instrumentImage);
		if (currentThemeID == R.style.Theme_AppCompat_Light)
			infoImage.setImageBitmap(decodeBitmapFromResource(getResources(), R.drawable.question_mark1, 100, 100));
		else
			infoImage.setImageBitmap(decodeBitmapFromResource(getResources(), R.drawable.question_mark, 100, 100));

		mainListView = (ListView) findViewById(R.id.instrumentList);

		// Add items to instrument list.
		instrumentList.add(new Instrument("Snare Drum-Low", R.raw.bassdrum_low, R.drawable.bass_drum_low));
		instrumentList.add(new Instrument("Snare Drum-High", R.raw.bassdrum_high, R.drawable.bass_drum_high));
		instrumentList.add(new Instrument("Bongos-Low", R.raw.bongo_low, R.drawable.bongos_low));
		instrumentList.add(new Instrument("Bongos-High", R.raw.bongo_high, R.drawable.bongos_high));
		instrumentList.add(new Instrument("Cabasa", R.raw.cabasa, R.drawable.cabasa));
		instrumentList.add(new Instrument("Castanet", R.raw.castanet, R.drawable.castanets));
		instrumentList.add(new Instrument("Conga-Low", R.raw.conga_low, R.drawable.conga_low));
		instrumentList.add(new Instrument("Conga-High", R.raw.conga_high, R.drawable.conga_high));
		instrumentList.add(new Instrument("Cowbell", R.raw.cowbell, R.drawable.bell));
		instrumentList.add(new Instrument("Guiro", R.raw.guiro, R.drawable.guiro));
		instrumentList.add(new Instrument("Cymbal-Ride", R.raw.cymbal_ride, R.drawable.cymbal_ride));
		instrumentList.add(new Instrument("Cymbal-Crash", R.raw.cymbal_crash, R.drawable.cymbal_crash));
		instrumentList.add(new Instrument("Wind Chimes", R.raw.wind_chimes, R.drawable.wind_chimes));
		instrumentList.add(new Instrument("Gong", R.raw.gong, R.drawable.gong));
		instrumentList.add(new Instrument("Tambourine-Low", R.raw.tambourine_low, R.drawable.tambourine_low));
		instrumentList.add(new Instrument("Tambourine-High", R.raw.tambourine_high, R.drawable.tambourine_high));
		instrumentList.add(new Instrument("Maracas", R.raw.maraca, R.drawable.maracas));
		instrumentList.add(new Instrument("Triangle", R.raw.triangle, R.drawable.triangle));

		// Convert back to string for array adapter.
		String[] stringsOfInstruments = new String[instrumentList.size()];
		// Names are copied in list order, so a ListView position equals the index into
		// instrumentList; the item click handler below relies on that.
		for (int i = 0; i < stringsOfInstruments.length; i++) {
			stringsOfInstruments[i] = instrumentList.get(i).GetName();
		}
		ArrayAdapter<String> adapterList = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, stringsOfInstruments);

		// Wraps the plain adapter so rows swing in from the left; setAbsListView gives the wrapper
		// the list it animates.
		SwingLeftInAnimationAdapter animationAdapter = new SwingLeftInAnimationAdapter(adapterList);
		animationAdapter.setAbsListView(mainListView);
		mainListView.setAdapter(animationAdapter);

		mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int index, long id) {
				OnInstrumentClick(instrumentList.get(index));
			}
		});

		clearButton = (Button) findViewById(R.id.buttonClear);
		resetButton = (Button) findViewById(R.id.buttonReset);
		readyButton = (Button) findViewById(R.id.buttonReady);
		buttonCountFive = (Button) findViewById(R.id.buttonCountFive);
		buttonCountTen = (Button) findViewById(R.id.buttonCountTen);
		buttonAll = (Button) findViewById(R.id.buttonAll);
		buttonOneShake = (Button) findViewById(R.id.buttonShake);
		editCustomNumber = (EditText) findViewById(R.id.editCustomCount);

		editCustomNumber.setOnKeyListener(new OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// If the event is the 'Enter' key and ENTER key wasn't just
				// released
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					// Skips empty input; returning false then lets the Enter key reach other
					// listeners.
					if (!editCustomNumber.getText().toString().matches("")) {
						int inputNumber = Integer.parseInt(editCustomNumber.getText().toString());
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						// The range 1 to 10 matches the ten slot views; anything else leaves the
						// count unchanged and shows a toast.
						if (inputNumber <= 10 && inputNumber >= 1) {
							ViewsInButtonsOut(inputNumber);
							imm.hideSoftInputFromWindow(editCustomNumber.getWindowToken(), 0);
						} else {
							Toast.makeText(getApplicationContext(), getString(R.string.customWrongInputToast), Toast.LENGTH_SHORT).show();
						}
						// The field is cleared and the key consumed whether or not the number was
						// in range.
						editCustomNumber.setText("");
						return true;
					}
				}
				return false; // pass on to other listeners.
			}
		});

		clearButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Clear keeps the chosen count and the visible slots but empties each one,
				// replacing selectedInstruments with a new all-null array of the same length.
				if (isInstrumentCountSet) {
					for (int i = 0; i < areImagesOpen.length; i++) {
						areImagesOpen[i] = true;

						if (currentThemeID == R.style.Theme_AppCompat_Light)
							fillingImages[i].setImageBitmap(decodeBitmapFromResource(getResources(), R.drawable.question_mark1, 100, 100));
						else
							fillingImages[i].setImageBitmap(decodeBitmapFromResource(getResources(), R.drawable.question_mark, 100, 100));
					}
					selectedInstruments = new Instrument[areImagesOpen.length];
				} else {
					return;
				}
			}
		});

		resetButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Reset undoes ViewsInButtonsOut: the count buttons and field fade back in, the
				// slots fade out and are emptied, and the count flag drops so the next choice
				// reallocates the arrays.
				if (isInstrumentCountSet) {
					// Starts animating other buttons for visibility
					AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
					fadeIn.setInterpolator(new DecelerateInterpolator());
					fadeIn.setDuration(1000);

					AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
					fadeOut.setInterpolator(new AccelerateInterpolator());
					fadeOut.setDuration(1000);

					AnimationSet animation = new AnimationSet(false);
					animation.addAnimation(fadeIn);
					animation.addAnimation(fadeOut);

					buttonAll.startAnimation(fadeIn);
					buttonAll.setVisibility(View.VISIBLE);
					buttonCountFive.startAnimation(fadeIn);
					buttonCountFive.setVisibility(View.VISIBLE);
					buttonCountTen.startAnimation(fadeIn);
					buttonCountTen.setVisibility(View.VISIBLE);
					buttonOneShake.startAnimation(fadeIn);
					buttonOneShake.setVisibility(View.VISIBLE);
					editCustomNumber.startAnimation(fadeIn);
					editCustomNumber.setVisibility(View.VISIBLE);

					// Starts animating selected images for invisibility.
					for (int i = 0; i < areImagesOpen.length; i++) {
						fillingImages[i].startAnimation(fadeOut);
						fillingImages[i].setVisibility(View.INVISIBLE);
					}

					// Reseting areImagesOpen. Allowing new choices.
					for (int i = 0; i < areImagesOpen.length; i++) {
						areImagesOpen[i] = true;

						if (currentThemeID == R.style.Theme_AppCompat_Light)
							fillingImages[i].setImageBitmap(decodeBitmapFromResource(getResources(), R.drawable.question_mark1, 100, 100));
						else
							fillingImages[i].setImageBitmap(decodeBitmapFromResource(getResources(), R.drawable.question_mark, 100, 100));
					}
					// Only the flag is cleared here; areImagesOpen and selectedInstruments remain
					// until SetInstrumentCount replaces them on the next count choice.
					isInstrumentCountSet = false;
				} else {
					return;
				}
			}
		});

		readyButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Ready needs every slot filled. With a count of 5 and four picks, slot 4 is still
				// open, so the toast shows and nothing starts.
				if (isInstrumentCountSet) {
					// Performing for loop for checking all images was chosen.
					for (int i = 0; i < areImagesOpen.length; i++) {

						// If an image is still empty, show message and return.
						if (areImagesOpen[i]) {
							Toast.makeText(getApplicationContext(), getString(R.string.readyErrorToast), Toast.LENGTH_LONG).show();
							return;
						}
					}
					Intent myIntent = new Intent(InstrumentMenu.this, ActionActivity.class);

					// Instruments are flattened into three parallel arrays sharing indexes, so
					// Names[i], SoundIDs[i] and ImageIDs[i] all describe slot i.
					String[] Names = new String[selectedInstruments.length];
					int[] SoundIDs = new int[selectedInstruments.length];
					int[] ImageIDs = new int[selectedInstruments.length];

					for (int i = 0; i < selectedInstruments.length; i++) {
						Names[i] = selectedInstruments[i].GetName();
						SoundIDs[i] = selectedInstruments[i].GetSoundID();
						ImageIDs[i] = selectedInstruments[i].GetImageID();
					}

					// These three keys match those used by the All button below; both paths pass
					// the arrays the same way.
					myIntent.putExtra("Selected Instruments Name", Names);
					myIntent.putExtra("Selected Instruments SoundID", SoundIDs);
					myIntent.putExtra("Selected Instruments ImageID", ImageIDs);
					startActivity(myIntent);
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
					// finish ends this menu instance, so leaving the next screen does not return
					// to it.
					finish();
				} else {
					displayToast(getString(R.string.chooseInstrumentCountToast));
				}

			}
		});

		buttonCountFive.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ViewsInButtonsOut(5);
			}
		});

		buttonCountTen.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ViewsInButtonsOut(10);
			}
		});

		buttonAll.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// All needs no count: it sends all eighteen instruments in list order and bypasses
				// the slots entirely.
				Intent myIntent = new Intent(InstrumentMenu.this, ActionActivity.class);

				String[] Names = new String[instrumentList.size()];
				int[] SoundIDs = new int[instrumentList.size()];
				int[] ImageIDs = new int[instrumentList.size()];

				for (int i = 0; i < instrumentList.size(); i++) {
					Names[i] = instrumentList.get(i).GetName();
					SoundIDs[i] = instrumentList.get(i).GetSoundID();
					ImageIDs[i] = instrumentList.get(i).GetImageID();
				}

				myIntent.putExtra("Selected Instruments Name", Names);
				myIntent.putExtra("Selected Instruments SoundID", SoundIDs);
				myIntent.putExtra("Selected Instruments ImageID", ImageIDs);
				startActivity(myIntent);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				finish();
			}
		});

		buttonOneShake.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ViewsInButtonsOut(1);

			}
		});

		changeThemeImage.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Switches between the two themes and plays the matching lamp sound, then restarts
				// the activity through its own intent so onCreate reapplies currentThemeID. Picks
				// and the set count are lost with the old instance.
				if (currentThemeID == R.style.Theme_AppCompat_Light) {
					InstrumentPlayer.playSound(getApplicationContext(), R.raw.lamp_switch_off);
					currentThemeID = R.style.Theme_AppCompat;
				} else if (currentThemeID == R.style.Theme_AppCompat) {
					InstrumentPlayer.playSound(getApplicationContext(), R.raw.lamp_switch_on);
					currentThemeID = R.style.Theme_AppCompat_Light;
				}
				Intent intent = getIntent();
				startActivity(intent);

				finish();
			}

		});

		// The filter starts with both readings at gravity and mAccel at 0, so the first sample's
		// delta is measured against a resting phone.
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
		mAccel = 0.00f;
		mAccelCurrent = SensorManager.GRAVITY_EARTH;
		mAccelLast = SensorManager.GRAVITY_EARTH;
		lastCheckedTime = System.currentTimeMillis();

		// Sending analytics data:
		Tracker t = ((Analytics) getApplication()).getTracker(Analytics.TrackerName.APP_TRACKER);
		// The screen name is set on the tracker before the view hit is built, so the hit is
		// recorded for the menu screen.
		t.setScreenName("Menu Scene");
		t.send(new HitBuilders.AppViewBuilder().build());

	}

	/**
	 * Decodes in two passes. The first, with inJustDecodeBounds, only fills outWidth and
	 * outHeight; calculateInSampleSize turns those into a shrink factor; the second pass decodes
	 * at that reduced size, and the decoder may round the factor down to a power of two.
	 */
	private static Bitmap decodeBitmapFromResource(Resources res, int resID, int reqWidth, int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resID, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resID, options);
	}

	/**
	 * Returns 1 when either requested size is 0 or the image already fits inside the requested
	 * box. Otherwise it returns the smaller of the rounded ratios: a 400x300 image with a 100x100
	 * request gives widthRatio 4 and heightRatio 3, so 3.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1; // Default value.

		if (reqWidth != 0 && reqHeight != 0) {
			if (height > reqHeight || width > reqWidth) {

				// Calculate ratios of height and width to requested height and
				// width
				final int heightRatio = Math.round((float) height / (float) reqHeight);
				// Math.round can round a ratio up: a 250-pixel height against a 100 request gives
				// 2.5, which rounds to 3.
				final int widthRatio = Math.round((float) width / (float) reqWidth);

				// Choose the smallest ratio as inSampleSize value, this will
				// guarantee
				// a final image with both dimensions larger than or equal to
				// the
				// requested height and width.
				inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

			}
		}
		return inSampleSize;
	}

	/*
	 * OnInstrumentClick Instrument click handler. Plays sound and shows the
	 * instrument's image. If an instrument count is set, puts the instrument
	 * into the first empty slot and adds it to selectedInstruments; otherwise
	 * shows a toast message.
	 */

	private void OnInstrumentClick(final Instrument instrument) {

		// The sound plays and the preview updates on every tap, even with no count set or with all
		// slots full.
		InstrumentPlayer.playSound(getApplicationContext(), instrument.GetSoundID());
		// Remembered for the shake listener.
		lastPlayedSoundID = instrument.GetSoundID();
		infoImage.setImageBitmap(decodeBitmapFromResource(getResources(), instrument.GetImageID(), 150, 150));
		YoYo.with(Techniques.Pulse).duration(500).playOn(infoImage);
		// Replaces any earlier listener, so tapping the preview replays the instrument picked
		// last.
		infoImage.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				InstrumentPlayer.playSound(getApplicationContext(), instrument.GetSoundID());
				YoYo.with(Techniques.Pulse).duration(500).playOn(v);
			}
		});

		// Fills the first open slot in index order. With count 3, slots 0 and 2 filled and slot 1
		// emptied, the next pick lands in slot 1; when no slot is open, nothing is placed.
		if (isInstrumentCountSet) {

			// Perform for loop to find first empty instrument place.
			for (int i = 0; i < areImagesOpen.length; i++) {

				// If found, edit it and break the for loop.
				if (areImagesOpen[i]) {
					fillingImages[i].setImageBitmap(decodeBitmapFromResource(getResources(), instrument.GetImageID(), 100, 100));
					// Tapping a filled slot reopens it. The slot is found by comparing view
					// identity, since the listener gets no index. selectedInstruments keeps its
					// old entry, which is ignored while the flag is true and overwritten by the
					// next pick.
					fillingImages[i].setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							for (int i = 0; i < areImagesOpen.length; i++) {
								if (fillingImages[i] == v) {
									areImagesOpen[i] = true;
									if (currentThemeID == R.style.Theme_AppCompat_Light)
										fillingImages[i].setImageBitmap(decodeBitmapFromResource(getResources(), R.drawable.question_mark1, 100, 100));
									else
										fillingImages[i].setImageBitmap(decodeBitmapFromResource(getResources(), R.drawable.question_mark, 100, 100));
									break;
								}
							}

						}
					});
					// Flag and instrument are set together so the two arrays stay aligned for
					// Ready.
					areImagesOpen[i] = false;
					selectedInstruments[i] = instrument;
					break;
				}
			}
		} else {
			displayToast(getString(R.string.chooseInstrumentCountToast));
		}
	}

	/**
	 * Sets the root layout's background to background1 when toWhite is true, otherwise
	 * background2.
	 */
	private void ToggleBackground(boolean toWhite) {
		Drawable drawable;
		Resources res = getResources();
		if (toWhite) {
			drawable = res.getDrawable(R.drawable.background1);
		} else {
			drawable = res.getDrawable(R.drawable.background2);
		}
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.menuLayout);
		// setBackground exists only from API 16; older devices use the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			linearLayout.setBackground(drawable);
		else
			linearLayout.setBackgroundDrawable(drawable);
	}

	/**
	 * Allocates fresh arrays of the given length and opens every slot. The caller must pass 1 to
	 * 10, since the slot indexes address fillingImages.
	 */
	private void SetInstrumentCount(int instCount) {
		areImagesOpen = new boolean[instCount];
		selectedInstruments = new Instrument[instCount];

		for (int i = 0; i < areImagesOpen.length; i++) {
			areImagesOpen[i] = true;
		}
		isInstrumentCountSet = true;
	}

	/**
	 * Hides the count buttons and custom field with GONE so they free their space, sets the count,
	 * then fades in the first instrumentCount slots: 5 shows only the top row, 10 shows both rows,
	 * and 1 shows only the first top slot.
	 */
	private void ViewsInButtonsOut(int instrumentCount) {

		// Starts animating other buttons for invisibility
		AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
		fadeIn.setInterpolator(new DecelerateInterpolator());
		fadeIn.setDuration(500);

		AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
		fadeOut.setInterpolator(new AccelerateInterpolator());
		fadeOut.setDuration(500);

		AnimationSet animation = new AnimationSet(false);
		animation.addAnimation(fadeIn);
		animation.addAnimation(fadeOut);

		buttonAll.startAnimation(fadeOut);
		buttonAll.setVisibility(View.GONE);
		buttonCountFive.startAnimation(fadeOut);
		buttonCountFive.setVisibility(View.GONE);
		buttonCountTen.startAnimation(fadeOut);
		buttonCountTen.setVisibility(View.GONE);
		buttonOneShake.startAnimation(fadeOut);
		buttonOneShake.setVisibility(View.GONE);
		editCustomNumber.startAnimation(fadeOut);
		editCustomNumber.setVisibility(View.GONE);

		// Resets some arrays.
		SetInstrumentCount(instrumentCount);

		// Starts animating selected images for visibility.
		for (int i = 0; i < instrumentCount; i++) {
			fillingImages[i].startAnimation(fadeIn);
			fillingImages[i].setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Cancelling the previous toast keeps rapid messages, such as repeated shakes before any sound
	 * is picked, from queuing up behind each other.
	 */
	public void displayToast(String Message) {
		if (pickMoreToast != null)
			pickMoreToast.cancel();
		pickMoreToast = Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_SHORT);
		pickMoreToast.show();
	}

}
