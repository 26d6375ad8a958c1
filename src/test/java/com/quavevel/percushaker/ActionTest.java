/*
 * Drives the recording screen, reached from the menu through PhoneTest.action, and checks what it
 * shows, plays, records, saves to its own preferences and lists in its folder dialog. The helpers
 * build on each other: instrument reaches the screen's image array so taps hit instruments in the
 * screen's order, save records taps and answers the track ID dialog through answer, and openFolder
 * with rows reads the saved list back. Two clocks are in play: Thread.sleep lets real time pass so
 * recorded tap times differ and playback timed by the wall clock runs, while idle only advances
 * the main looper so posted work and animations run.
 */
package com.quavevel.percushaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class ActionTest extends PhoneTest {

	/**
	 * Runs main-looper messages due within millis of virtual time; no real time passes, so work
	 * timed by the wall clock is not advanced.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Depth-first walk, so images are collected in layout order; only ViewGroups are descended
	 * into.
	 */
	private static void collectImages(View view, List<ImageView> images) {
		if (view instanceof ImageView) images.add((ImageView) view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectImages(((ViewGroup) view).getChildAt(i), images);
		}
	}

	/** The image views of the instruments, in the order the screen was given them. */
	private static ImageView instrument(ActionActivity action, int index) throws Exception {
		// The index follows the private instrumentImages array, so an index at or past its length
		// throws ArrayIndexOutOfBoundsException.
		java.lang.reflect.Field field = ActionActivity.class.getDeclaredField("instrumentImages");
		field.setAccessible(true);
		return ((ImageView[]) field.get(action))[index];
	}

	/** Ends a finished screen as the phone does: pause, stop, destroy. */
	private static void end(Activity activity) {
		Instrumentation phone = ShadowInstrumentation.getInstrumentation();
		phone.callActivityOnPause(activity);
		phone.callActivityOnStop(activity);
		phone.callActivityOnDestroy(activity);
	}

	/** Two instruments: records a tap on each, 400 ms apart, then starts playing them back. */
	private static ActionActivity playingTwoTaps() throws Exception {
		// The real 400 ms sleep puts the two taps at different recorded times, so in playback the
		// second sound comes about 400 ms after the first; callers act inside that gap.
		ActionActivity action = action(2);
		tap(action, R.id.recordImage);
		instrument(action, 0).performClick();
		Thread.sleep(400);
		instrument(action, 1).performClick();
		tap(action, R.id.playImage);
		return action;
	}

	private static AlertDialog trackIDDialog() {
		// Returns the latest alert shown since the last ShadowAlertDialog.reset, and fails the
		// test if there is none.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		return dialog;
	}

	private static void answer(String trackID) {
		AlertDialog dialog = trackIDDialog();
		((EditText) shadowOf(dialog).getView()).setText(trackID);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The reset after the answer lets later checks assert null unless the screen shows a new
		// dialog.
		idle(10);
		ShadowAlertDialog.reset();
	}

	/** Records taps on the given instruments, one every gapMillis, stops, and saves the track under trackID. */
	private static void save(ActionActivity action, String trackID, long gapMillis, int... instruments) throws Exception {
		tap(action, R.id.recordImage);
		for (int index : instruments) {
			// The sleep comes before each tap, so with gapMillis 0 the taps follow one another at
			// once.
			Thread.sleep(gapMillis);
			instrument(action, index).performClick();
		}
		tap(action, R.id.stopImage);
		answer(trackID);
	}

	private static SharedPreferences tracks(Activity action) {
		// getPreferences belongs to the activity class, not the instance, so a later
		// ActionActivity reads the tracks an earlier one saved.
		return action.getPreferences(Context.MODE_PRIVATE);
	}

	private static DynamicListView openFolder(ActionActivity action) {
		tap(action, R.id.folderImage);
		// The folder dialog is shown through the looper; idle lets it appear before
		// getLatestDialog reads it.
		idle(10);
		return (DynamicListView) ShadowDialog.getLatestDialog().findViewById(R.id.dynamiclistview);
	}

	private static List<Object> rows(DynamicListView list) {
		List<Object> rows = new ArrayList<Object>();
		ListAdapter adapter = list.getAdapter();
		// Rows come in adapter order; tests compare them with track IDs, so each item is the saved
		// ID string.
		for (int i = 0; i < adapter.getCount(); i++) rows.add(adapter.getItem(i));
		return rows;
	}

	@Test
	public void opensTheLayoutForEachCountWithItsInstruments() throws Exception {
		// Counts 1 to 10 go through a typed count and the first rows; 18 goes through the All
		// button in PhoneTest.action.
		for (int count : new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 18 }) {
			ActionActivity action = action(count);
			List<ImageView> images = new ArrayList<ImageView>();
			collectImages(action.getWindow().getDecorView(), images);
			List<Integer> shown = new ArrayList<Integer>();
			// Images are told apart by the colour of their middle pixel, since drawables loaded
			// twice are not equal objects.
			for (ImageView image : images) shown.add(colour(image));
			// Each image the menu sent must show somewhere; images beyond those are allowed.
			for (int imageID : action.getIntent().getIntArrayExtra("Selected Instruments ImageID")) {
				assertTrue(count + " instruments", shown.contains(colour(imageID)));
			}
			// The first child of the content frame is the root of the layout inflated for this
			// count.
			View root = ((ViewGroup) action.findViewById(android.R.id.content)).getChildAt(0);
			assertEquals(colour(R.drawable.background1), colour(root.getBackground()));
			for (int control : new int[] { R.drawable.record, R.drawable.stop, R.drawable.play, R.drawable.folder }) {
				assertTrue(shown.contains(colour(control)));
			}
			assertEquals(View.INVISIBLE, action.findViewById(R.id.chronometer).getVisibility());
		}
		// ShadowLog keeps this test's log lines; a Tracker hit logged under that tag must name the
		// Action Scene screen.
		assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(log -> log.msg.contains("Action Scene")));
	}

	@Test
	public void imageThatFitsItsBoxIsDecodedAtFullSize() {
		BitmapFactory.Options image = new BitmapFactory.Options();
		image.outWidth = 200;
		image.outHeight = 150;
		// 200 by 150 already fits a 200 by 200 box, so no halving is needed and the sample size is
		// 1.
		assertEquals(1, ActionActivity.calculateInSampleSize(image, 200, 200));
	}

	@Test
	public void tappedInstrumentPlaysAndPulses() throws Exception {
		ActionActivity action = action(6);
		// Of the first six rows, positions 2 and 5 are bongo low and castanet; bongo high at
		// position 3 is not tapped and must stay silent.
		instrument(action, 2).performClick();
		instrument(action, 5).performClick();
		assertTrue(played(R.raw.bongo_low));
		assertTrue(played(R.raw.castanet));
		assertFalse(played(R.raw.bongo_high));
		idle(100);
		// After 100 ms of looper time the pulse animation has scaled the tapped image past 1.
		assertTrue(instrument(action, 5).getScaleX() > 1.01f);
	}

	@Test
	public void recordThenStopSavesTheTrackUnderTheGivenID() throws Exception {
		ActionActivity action = action(3);
		tap(action, R.id.recordImage);
		assertEquals(View.VISIBLE, action.findViewById(R.id.chronometer).getVisibility());
		// A second record tap while recording is refused with a toast and does not restart the
		// recording.
		tap(action, R.id.recordImage);
		assertEquals(string(R.string.recordErrorToast), toast());
		instrument(action, 0).performClick();
		Thread.sleep(300);
		// The 300 ms sleep makes the stored gap 0.3: playedTime is in seconds, and the bounds 0.29
		// to 1 allow for timer rounding and slow runs.
		instrument(action, 2).performClick();
		tap(action, R.id.stopImage);
		assertEquals(View.INVISIBLE, action.findViewById(R.id.chronometer).getVisibility());
		String suggested = ((EditText) shadowOf(trackIDDialog()).getView()).getText().toString();
		// The suggested ID is the current date and time in the default format; parsing it and
		// comparing within 5 seconds checks both.
		assertTrue(Math.abs(SimpleDateFormat.getDateTimeInstance().parse(suggested).getTime() - System.currentTimeMillis()) < 5000);
		answer("Groove");
		assertEquals(string(R.string.trackSaveToast), toast());

		// Storage layout: the track count, trackID_n for each track, and "ID_k soundID" and "ID_k
		// playedTime" for tap k of that track.
		SharedPreferences tracks = tracks(action);
		assertEquals(1, tracks.getInt("Saved Tracks Count", 0));
		assertEquals("Groove", tracks.getString("trackID_0", null));
		assertEquals(R.raw.bassdrum_low, tracks.getInt("Groove_0 soundID", 0));
		assertEquals(R.raw.bongo_low, tracks.getInt("Groove_1 soundID", 0));
		float gap = tracks.getFloat("Groove_1 playedTime", 0) - tracks.getFloat("Groove_0 playedTime", 0);
		assertTrue("gap " + gap, gap >= 0.29f && gap < 1f);
	}

	@Test
	public void stopSavesNothingWhenIdleEmptyBlankOrCancelled() throws Exception {
		ActionActivity action = action(2);
		// Stop with no recording shows an error; record then stop with no taps asks for no ID.
		tap(action, R.id.stopImage);
		assertEquals(string(R.string.stopErrorToast), toast());
		tap(action, R.id.recordImage);
		tap(action, R.id.stopImage);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		tap(action, R.id.recordImage);
		instrument(action, 0).performClick();
		tap(action, R.id.stopImage);
		// A blank ID is refused with a toast.
		answer("");
		assertEquals(string(R.string.blankIdErrorToast), toast());

		tap(action, R.id.recordImage);
		instrument(action, 1).performClick();
		tap(action, R.id.stopImage);
		trackIDDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(10);
		// Neither a blank nor a cancelled answer writes any key, not even the track count.
		assertEquals(0, tracks(action).getAll().size());
	}

	@Test
	public void playReplaysTheRecordingAtItsTimesThenAsksForAnID() throws Exception {
		ActionActivity action = action(2);
		tap(action, R.id.playImage);
		assertEquals(string(R.string.playNoRecordToast), toast());
		tap(action, R.id.recordImage);
		instrument(action, 0).performClick();
		Thread.sleep(400);
		instrument(action, 1).performClick();
		// Clearing the menu's sounds leaves only those played back to be counted.
		speaker().clearPlayed();

		tap(action, R.id.playImage);
		assertEquals(View.VISIBLE, action.findViewById(R.id.chronometer).getVisibility());
		// An instrument tap during playback is refused; the second recorded sound is still 400 ms
		// away, so nothing has played it yet.
		instrument(action, 1).performClick();
		assertEquals(string(R.string.playErrorToast), toast());
		assertFalse(played(R.raw.bassdrum_high));
		// Both sounds arrive while only real time passes, so playback is timed by the wall clock
		// rather than the main looper.
		Thread.sleep(1000);
		assertTrue(played(R.raw.bassdrum_low));
		assertTrue(played(R.raw.bassdrum_high));
		// The end of playback and its dialog wait on the looper, which has not run yet.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Running the looper delivers the end of playback: the chronometer hides and the ID dialog
		// appears.
		idle(600);
		assertEquals(View.INVISIBLE, action.findViewById(R.id.chronometer).getVisibility());
		instrument(action, 0).performClick(); // playing ended the recording: this tap is not in it
		answer("Take");
		// Take_2 reads as 0, the default, so the tap after playback was not stored; Take_1 is the
		// recording's second tap.
		assertEquals(0, tracks(action).getInt("Take_2 soundID", 0));
		assertEquals(R.raw.bassdrum_high, tracks(action).getInt("Take_1 soundID", 0));
	}

	@Test
	public void stopDuringPlaybackCancelsTheRestWithoutADialog() throws Exception {
		ActionActivity action = playingTwoTaps();
		speaker().clearPlayed();
		tap(action, R.id.stopImage);
		// The 600 ms sleep passes the second sound's due time, and the idle runs any posted end of
		// playback; neither may sound or prompt.
		Thread.sleep(600);
		idle(1000);
		assertFalse(played(R.raw.bassdrum_high));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(View.INVISIBLE, action.findViewById(R.id.chronometer).getVisibility());
	}

	@Test
	public void savedTracksAreListedOnTheNextVisitPlayedAndSwipedAway() throws Exception {
		ActionActivity action = action(2);
		save(action, "First", 0, 0);
		save(action, "Second", 0, 1, 1);
		// A new screen is then built from the menu; only the saved preferences carry over.
		action.onBackPressed();

		action = action(2);
		DynamicListView list = openFolder(action);
		assertEquals(List.of("First", "Second"), rows(list));
		// Position 1 is Second, two taps on instrument 1, so only bassdrum_high may sound; the 200
		// ms real sleep lets playback start.
		list.performItemClick(null, 1, 1);
		Thread.sleep(200);
		assertTrue(played(R.raw.bassdrum_high));
		assertFalse(played(R.raw.bassdrum_low));
		idle(1000);

		list = openFolder(action);
		// fling swipes away the row at that position; the idle lets the dismiss animation end and
		// its delete run.
		list.fling(0);
		idle(1000);
		assertEquals(string(R.string.deleteToast) + " First", toast());
		assertEquals(List.of("Second"), rows(list));
		// Deleting removes the ID key and the track's tap keys; reopening the folder reads storage
		// again, so the list shows the deletion stayed.
		assertNull(tracks(action).getString("trackID_0", null));
		assertEquals(0, tracks(action).getInt("First_0 soundID", 0));
		assertEquals(List.of("Second"), rows(openFolder(action)));
	}

	@Test
	public void deletingAfterAnEarlierDeletionFindsTheRightStoredTrack() throws Exception {
		ActionActivity action = action(2);
		save(action, "A", 0, 0);
		save(action, "B", 0, 1);
		save(action, "C", 0, 0, 1);
		openFolder(action).fling(0);
		idle(1000);
		DynamicListView list = openFolder(action);
		list.fling(1);
		idle(1000);
		assertEquals(List.of("B"), rows(openFolder(action)));
		SharedPreferences tracks = tracks(action);
		assertEquals("B", tracks.getString("trackID_1", null));
		assertNull(tracks.getString("trackID_2", null));
		assertEquals(R.raw.bassdrum_high, tracks.getInt("B_0 soundID", 0));
		assertEquals(0, tracks.getInt("C_1 soundID", 0));
	}

	@Test
	public void shakePlaysTheOnlyInstrumentOncePer250MillisecondsAndRecordsIt() throws Exception {
		ActionActivity action = action(1);
		// Waits past the 250 ms shake window so the first jolt counts.
		Thread.sleep(300);
		jolt(action);
		assertTrue(played(R.raw.bassdrum_low));
		speaker().clearPlayed();
		// This jolt comes within 250 ms of the last, so it must not play.
		jolt(action);
		assertFalse(played(R.raw.bassdrum_low));

		tap(action, R.id.recordImage);
		// Waits out the window again, since the last jolt started it.
		Thread.sleep(300);
		jolt(action);
		tap(action, R.id.stopImage);
		answer("Shaken");
		assertEquals(R.raw.bassdrum_low, tracks(action).getInt("Shaken_0 soundID", 0));
	}

	@Test
	public void moreThanOneInstrumentRegistersNoShakeListener() throws Exception {
		SensorManager sensors = (SensorManager) action(2).getSystemService(Context.SENSOR_SERVICE);
		for (SensorEventListener listener : shadowOf(sensors).getListeners()) {
			// Only listeners whose class name starts with ActionActivity's, its nested or
			// anonymous classes, are refused; other listeners may stay.
			assertFalse(listener.getClass().getName().startsWith(ActionActivity.class.getName()));
		}
	}

	@Test
	public void backReturnsToTheMenu() throws Exception {
		ActionActivity action = action(4);
		// A down and an up event make a full back press, as the phone sends it; next starts the
		// menu the screen asked for.
		action.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		action.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(next(action) instanceof InstrumentMenu);
		assertTrue(action.isFinishing());
	}

	@Test
	public void backDuringPlaybackLeavesNoSavePromptBehind() throws Exception {
		ActionActivity action = playingTwoTaps();
		action.onBackPressed();
		// After back, the screen is paused, stopped and destroyed, then the looper runs past the
		// second tap's time: the playback's end must not open a save dialog.
		end(action);
		idle(1000);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
