/*
 * Checks the instrument menu the launcher opens: previewing a row, choosing how many slots to
 * fill, filling, emptying, clearing and resetting slots, sending the chosen instruments to
 * ActionActivity with Ready or All, the lamp that switches themes and the shake that replays a
 * preview. State is read back through slot visibility, the middle-pixel colour of images and the
 * extras of the started intent. Each test starts from a fresh menu, because choosing a count hides
 * the count controls for that menu.
 */
package com.quavevel.percushaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MenuTest extends PhoneTest {

	/**
	 * Five top slots, then five bottom; visibleSlots counts over all ten, so it tells how many
	 * show, not which.
	 */
	private static final int[] SLOTS = { R.id.imageTop1, R.id.imageTop2, R.id.imageTop3, R.id.imageTop4, R.id.imageTop5,
			R.id.imageBottom1, R.id.imageBottom2, R.id.imageBottom3, R.id.imageBottom4, R.id.imageBottom5 };
	/**
	 * The controls for choosing a count: visible until a count is chosen, GONE after.
	 */
	private static final int[] COUNT_CHOICE = { R.id.buttonCountFive, R.id.buttonCountTen, R.id.buttonShake, R.id.buttonAll,
			R.id.editCustomCount };

	private static ImageView slot(Activity menu, int i) {
		return (ImageView) menu.findViewById(SLOTS[i]);
	}

	private static int visibleSlots(Activity menu) {
		int visible = 0;
		for (int i = 0; i < SLOTS.length; i++) {
			if (slot(menu, i).getVisibility() == View.VISIBLE) visible++;
		}
		return visible;
	}

	private static void assertCountChoice(Activity menu, int visibility) {
		for (int id : COUNT_CHOICE) assertEquals(visibility, menu.findViewById(id).getVisibility());
	}

	private static String[] sentNames(Activity menu) {
		// getNextStartedActivity takes the intent off the queue, so a test that also reads extras
		// must peek first.
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(ActionActivity.class.getName(), intent.getComponent().getClassName());
		return intent.getStringArrayExtra("Selected Instruments Name");
	}

	@Test
	public void launcherOpensTheMenu() throws Exception {
		InstrumentMenu menu = menu();
		// One row for each of the 18 instruments, the length that allSendsEveryInstrument checks
		// against InstrumentPlayer.instrumentSounds.
		assertEquals(18, ((ListView) menu.findViewById(R.id.instrumentList)).getAdapter().getCount());
		assertEquals(colour(R.drawable.background1), colour(menu.findViewById(R.id.menuLayout).getBackground()));
		assertEquals(colour(R.drawable.yanik), colour((ImageView) menu.findViewById(R.id.lightsImage)));
		assertEquals(colour(R.drawable.question_mark1), colour((ImageView) menu.findViewById(R.id.instrumentImage)));
		for (int i = 0; i < SLOTS.length; i++) {
			assertEquals(View.INVISIBLE, slot(menu, i).getVisibility());
			assertEquals(colour(R.drawable.question_mark1), colour(slot(menu, i)));
		}
		// Exactly one sensor listener, the shake listener that jolt feeds.
		assertEquals(1, shadowOf((SensorManager) menu.getSystemService(Context.SENSOR_SERVICE)).getListeners().size());
		assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(log -> log.msg.contains("Menu Scene")));
	}

	@Test
	public void tappedRowIsPreviewed() throws Exception {
		InstrumentMenu menu = menu();
		ImageView info = (ImageView) menu.findViewById(R.id.instrumentImage);
		// Row 3 is bongos high; with no count chosen a row tap previews it and asks for a count.
		tapRow(menu, 3);
		assertTrue(played(R.raw.bongo_high));
		assertEquals(colour(R.drawable.bongos_high), colour(info));
		assertEquals(string(R.string.chooseInstrumentCountToast), toast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The preview pulses the info image, so after 100 ms its scale is off 1.
		assertNotEquals(1f, info.getScaleX(), 0.01f);

		tapRow(menu, 13);
		assertTrue(played(R.raw.gong));
		assertEquals(colour(R.drawable.gong), colour(info));
		speaker().clearPlayed();
		// Tapping the info image replays only the last preview, gong, not the earlier bongo.
		info.performClick();
		assertTrue(played(R.raw.gong));
		assertFalse(played(R.raw.bongo_high));
	}

	@Test
	public void countButtonsAndFieldShowThatManySlots() throws Exception {
		// Pairs of button ID and slots shown; the shake button shows a single slot.
		int[][] buttons = { { R.id.buttonCountFive, 5 }, { R.id.buttonCountTen, 10 }, { R.id.buttonShake, 1 } };
		for (int[] button : buttons) {
			InstrumentMenu menu = menu();
			tap(menu, button[0]);
			assertEquals(button[1], visibleSlots(menu));
			assertCountChoice(menu, View.GONE);
		}
		InstrumentMenu menu = menu();
		typeCount(menu, "7");
		assertEquals(7, visibleSlots(menu));
		assertCountChoice(menu, View.GONE);
	}

	@Test
	public void typedCountOutsideOneToTenOrEmptyIsRefused() throws Exception {
		InstrumentMenu menu = menu();
		EditText field = (EditText) menu.findViewById(R.id.editCustomCount);
		// 0 and 11 lie outside 1 to 10, so each is refused with a toast and the field is emptied.
		for (String wrong : new String[] { "0", "11" }) {
			typeCount(menu, wrong);
			assertEquals(string(R.string.customWrongInputToast), toast());
			assertEquals("", field.getText().toString());
		}
		// Clearing toasts first makes the null below prove that an empty count shows no toast; it
		// also shows no slots and keeps the count choice.
		ShadowToast.reset();
		typeCount(menu, "");
		assertNull(toast());
		assertEquals(0, visibleSlots(menu));
		assertCountChoice(menu, View.VISIBLE);
	}

	@Test
	public void tappedInstrumentsFillTheFirstOpenSlot() throws Exception {
		InstrumentMenu menu = menu();
		tap(menu, R.id.buttonCountFive);
		tapRow(menu, 0);
		tapRow(menu, 1);
		tapRow(menu, 2);
		assertEquals(colour(R.drawable.bass_drum_low), colour(slot(menu, 0)));
		assertEquals(colour(R.drawable.bass_drum_high), colour(slot(menu, 1)));
		assertEquals(colour(R.drawable.bongos_low), colour(slot(menu, 2)));
		assertEquals(colour(R.drawable.question_mark1), colour(slot(menu, 3)));

		// Tapping a filled slot empties it, and the next row fills the lowest open slot, 1, before
		// slot 3.
		slot(menu, 1).performClick();
		assertEquals(colour(R.drawable.question_mark1), colour(slot(menu, 1)));
		tapRow(menu, 5);
		assertEquals(colour(R.drawable.castanets), colour(slot(menu, 1)));
		assertEquals(colour(R.drawable.question_mark1), colour(slot(menu, 3)));
	}

	@Test
	public void clearOpensEverySlotAndKeepsTheCount() throws Exception {
		InstrumentMenu menu = menu();
		typeCount(menu, "2");
		tapRow(menu, 0);
		tapRow(menu, 1);
		// Clear empties both slots but keeps the count of 2, so two more rows fill them.
		tap(menu, R.id.buttonClear);
		assertEquals(colour(R.drawable.question_mark1), colour(slot(menu, 0)));
		assertEquals(colour(R.drawable.question_mark1), colour(slot(menu, 1)));
		assertEquals(2, visibleSlots(menu));
		tapRow(menu, 2);
		tapRow(menu, 3);
		tap(menu, R.id.buttonReady);
		// Rows 2 and 3 are the bongos; the first two rows were cleared and are not sent.
		assertArrayEquals(new String[] { "Bongos-Low", "Bongos-High" }, sentNames(menu));
	}

	@Test
	public void resetHidesTheSlotsAndBringsBackTheCountChoice() throws Exception {
		InstrumentMenu menu = menu();
		tap(menu, R.id.buttonCountTen);
		tapRow(menu, 0);
		// Reset undoes the count: a row tap only previews and asks for a count again, and a new
		// count starts with empty slots.
		tap(menu, R.id.buttonReset);
		assertEquals(0, visibleSlots(menu));
		assertCountChoice(menu, View.VISIBLE);
		ShadowToast.reset();
		tapRow(menu, 1);
		assertEquals(string(R.string.chooseInstrumentCountToast), toast());
		tap(menu, R.id.buttonCountFive);
		assertEquals(5, visibleSlots(menu));
		assertEquals(colour(R.drawable.question_mark1), colour(slot(menu, 0)));
	}

	@Test
	public void readySendsTheFilledSlotsInOrder() throws Exception {
		InstrumentMenu menu = menu();
		typeCount(menu, "3");
		// The order of the taps, not of the rows, decides the order sent: rows 4, 0, 9 give index
		// 0, 1, 2 in all three parallel arrays.
		tapRow(menu, 4);
		tapRow(menu, 0);
		tapRow(menu, 9);
		tap(menu, R.id.buttonReady);
		Intent intent = shadowOf(menu).peekNextStartedActivity();
		assertArrayEquals(new String[] { "Cabasa", "Snare Drum-Low", "Guiro" }, sentNames(menu));
		assertArrayEquals(new int[] { R.raw.cabasa, R.raw.bassdrum_low, R.raw.guiro }, intent.getIntArrayExtra("Selected Instruments SoundID"));
		assertArrayEquals(new int[] { R.drawable.cabasa, R.drawable.bass_drum_low, R.drawable.guiro },
				intent.getIntArrayExtra("Selected Instruments ImageID"));
		assertTrue(menu.isFinishing());
	}

	@Test
	public void readyRefusesWithoutACountOrWithAnOpenSlot() throws Exception {
		InstrumentMenu menu = menu();
		tap(menu, R.id.buttonReady);
		assertEquals(string(R.string.chooseInstrumentCountToast), toast());
		tap(menu, R.id.buttonCountFive);
		// Four taps leave the fifth slot open, so Ready is refused and no activity starts.
		for (int i = 0; i < 4; i++) tapRow(menu, i);
		tap(menu, R.id.buttonReady);
		assertEquals(string(R.string.readyErrorToast), toast());
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void allSendsEveryInstrument() throws Exception {
		InstrumentMenu menu = menu();
		// All needs no count and sends every row in list order.
		tap(menu, R.id.buttonAll);
		Intent intent = shadowOf(menu).peekNextStartedActivity();
		String[] names = sentNames(menu);
		assertEquals(18, names.length);
		assertEquals("Triangle", names[17]);
		int[] sounds = intent.getIntArrayExtra("Selected Instruments SoundID");
		for (int i = 0; i < 18; i++) assertEquals(InstrumentPlayer.instrumentSounds[i], sounds[i]);
	}

	private static boolean isLight(Activity activity) {
		TypedValue light = new TypedValue();
		// isLightTheme resolves from the activity's theme; non-zero data means a light theme.
		activity.getTheme().resolveAttribute(android.R.attr.isLightTheme, light, true);
		return light.data != 0;
	}

	@Test
	public void lampSwitchesTheThemeForMenuAndActionScreen() throws Exception {
		InstrumentMenu menu = menu();
		assertTrue(isLight(menu));
		// The lamp plays its switch sound and finishes the menu, which restarts with the dark
		// theme; currentThemeID is static, so the action screen built next is dark too.
		tap(menu, R.id.lightsImage);
		assertTrue(played(R.raw.lamp_switch_off));
		assertTrue(menu.isFinishing());
		Activity dark = next(menu);
		assertTrue(dark instanceof InstrumentMenu);
		assertFalse(isLight(dark));
		assertEquals(colour(R.drawable.background2), colour(dark.findViewById(R.id.menuLayout).getBackground()));
		assertEquals(colour(R.drawable.sonuk), colour((ImageView) dark.findViewById(R.id.lightsImage)));
		// The dark theme shows question_mark as the empty slot, where the light one shows
		// question_mark1.
		assertEquals(colour(R.drawable.question_mark), colour(slot(dark, 0)));
		ActionActivity action = action(18);
		assertFalse(isLight(action));
		assertEquals(colour(R.drawable.background2), colour(action.findViewById(R.id.actionAllLayout).getBackground()));

		// A second tap switches back to light with the switch-on sound.
		tap(dark, R.id.lightsImage);
		assertTrue(played(R.raw.lamp_switch_on));
		Activity light = next(dark);
		assertTrue(isLight(light));
		assertEquals(colour(R.drawable.yanik), colour((ImageView) light.findViewById(R.id.lightsImage)));
	}

	@Test
	public void shakeReplaysTheLastPreviewOncePer250Milliseconds() throws Exception {
		InstrumentMenu menu = menu();
		// Waits past the 250 ms shake window; with nothing previewed a jolt only shows an error.
		Thread.sleep(300);
		jolt(menu);
		assertEquals(string(R.string.shakeErrorMessage), toast());
		tapRow(menu, 7);
		speaker().clearPlayed();
		// Row 7, conga high, is previewed; after the window passes a jolt replays it, and an
		// immediate second jolt is dropped.
		Thread.sleep(300);
		jolt(menu);
		assertTrue(played(R.raw.conga_high));
		speaker().clearPlayed();
		jolt(menu);
		assertFalse(played(R.raw.conga_high));
	}
}
