/*
 * Drives the wallpaper engine under Robolectric through the shadowed WallpaperService.Engine,
 * whose holder counts posted frames and keeps the canvas of the last lockCanvas. Tests commit
 * preferences first and then start the engine as the host does. They then call the engine's
 * callbacks and drawFrame directly, or let the main looper run its frame schedule. Results are
 * read from the fish and dot arrays, the posted count and the last canvas. Pixel tests switch to
 * native graphics so the bitmap holds real pixels, while the others read the legacy canvas's draw
 * history.
 */
package com.welvalix.livewallpaper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.CheckBoxPreference;
import android.view.MotionEvent;

import colorpicker.ColorPickerPreference;

import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWallpaperEngine.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class AkwariumTest {

	/**
	 * Set by start(), so it belongs to the engine most recently started, and lastFrame() reads its
	 * canvas.
	 */
	private ShadowWallpaperEngine.Holder holder;

	/**
	 * The shadow keeps the desired size in static fields, so a test that zeroes them would carry
	 * that into the next test without this reset.
	 */
	@Before
	public void desiredSize() {
		ShadowWallpaperEngine.desiredWidth = 480;
		ShadowWallpaperEngine.desiredHeight = 800;
	}

	/**
	 * Edits are committed synchronously, so they are in the file before the engine or the settings
	 * screen reads it.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(Wallpaper.SHARED_PREFS_NAME,
				Context.MODE_PRIVATE);
	}

	/** Starts the engine as the host does: binds the service, creates the engine and calls onCreate. */
	private Wallpaper.Akwarium start() {
		Wallpaper.Akwarium engine = (Wallpaper.Akwarium) Robolectric.setupService(Wallpaper.class).onCreateEngine();
		// Shadow.extract reaches the shadow of this engine instance, whose holder is also what
		// getSurfaceHolder gives the engine.
		holder = ((ShadowWallpaperEngine) Shadow.extract(engine)).holder;
		engine.onCreate(holder);
		return engine;
	}

	/** Starts the engine with the fish at (240, 600) and the dots out of sight, for reading pixels. */
	private Wallpaper.Akwarium startForPixels() {
		// Green colour and no clock, so a frame holds only fish and any dot a test moves into
		// view; the dots are parked at (-1000, -1000) so they cannot cover the pixels read.
		prefs().edit().putInt("color1", 0xff00c000).putBoolean("Showtimepref", false).commit();
		Wallpaper.Akwarium engine = start();
		// Every fish is put on one point with size 10, so the pixel at (240, 600) shows fish
		// colour whatever the random start was.
		for (Kropa fish : engine.Kropa) {
			fish.mFishX = 240;
			fish.mFishY = 600;
			fish.mFishSize = 10;
		}
		for (Kropeczka dot : engine.Kropeczka) {
			dot.mFishX = -1000;
			dot.mFishY = -1000;
		}
		return engine;
	}

	private static MotionEvent event(int action, float x, float y) {
		// Times and meta state are 0; the tests check only the action and the position.
		return MotionEvent.obtain(0, 0, action, x, y, 0);
	}

	private ShadowCanvas lastFrame() {
		// The holder makes a new Canvas on each lockCanvas, so this is the shadow of the last
		// frame drawn.
		return shadowOf(holder.canvas);
	}

	/**
	 * Green may be up to 40 off, red and blue only 12, leaving room for the random shift of the
	 * chosen colour.
	 */
	private void assertChannels(int pixel, int red, int green, int blue) {
		assertEquals(red, Color.red(pixel), 12);
		assertEquals(green, Color.green(pixel), 40);
		assertEquals(blue, Color.blue(pixel), 12);
	}

	@Test
	public void startBuildsFishAndDotsForTheDesiredSizeInTheChosenColour() {
		// Blue 0xc0 and green 0x60 are checked per dot below, each within 40 of the chosen value.
		prefs().edit().putInt("color1", 0xff2060c0).commit();
		Wallpaper.Akwarium engine = start();

		assertEquals(5, engine.Kropa.length);
		for (Kropa fish : engine.Kropa) {
			assertEquals(480, fish.mSzerokoscA);
			assertEquals(800, fish.mDlugoscA);
		}
		// 155 dots, each placed inside the 480×800 scene.
		assertEquals(155, engine.Kropeczka.length);
		for (Kropeczka dot : engine.Kropeczka) {
			assertTrue(dot.mFishX >= 0 && dot.mFishX < 480 && dot.mFishY >= 0 && dot.mFishY < 800);
			assertEquals(0xc0, Color.blue(dot.mFishcolor), 40);
			assertEquals(0x60, Color.green(dot.mFishcolor), 40);
		}
	}

	@Test
	public void startWithNoDesiredSizeFallsBackToAScreenSizeAndDraws() {
		// With no desired size the holder's bitmap becomes 1080×1920, and the engine must end up
		// with a scene of that size too.
		ShadowWallpaperEngine.desiredWidth = 0;
		ShadowWallpaperEngine.desiredHeight = 0;
		Wallpaper.Akwarium engine = start();
		engine.onVisibilityChanged(true);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));

		assertEquals(1080, engine.Kropa[0].mSzerokoscA);
		assertEquals(1920, engine.Kropeczka[0].mDlugoscA);
		// One frame at once on becoming visible plus four more within 100 ms at one per 25 ms
		// gives 5.
		assertEquals(5, holder.posted);
		assertTrue(lastFrame().getCirclePaintHistoryCount() >= 155);
	}

	@Test
	public void framesFollowEvery25msWhileVisibleAndStopOnHideSurfaceLossAndDestroy() {
		Wallpaper.Akwarium engine = start();
		float x = engine.Kropeczka[0].mFishX;
		engine.onVisibilityChanged(true);
		// Becoming visible draws one frame at once, and that frame already moves the dots.
		assertEquals(1, holder.posted);
		assertTrue(engine.Kropeczka[0].mFishX != x);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
		// 250 ms at 25 ms per frame adds 10 frames: 1 + 10 = 11.
		assertEquals(11, holder.posted);

		engine.onVisibilityChanged(false);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
		// Hidden, the schedule is stopped and no frame is posted.
		assertEquals(11, holder.posted);

		engine.onVisibilityChanged(true);
		// Each re-show posts one frame at once (12, then 13), and losing the surface or destroying
		// the engine must cancel the frames after it.
		engine.onSurfaceDestroyed(holder);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
		assertEquals(12, holder.posted);

		engine.onVisibilityChanged(true);
		engine.onDestroy();
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
		assertEquals(13, holder.posted);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void frameIsBlackWithCornerFishAndDotGlowsInTheChosenColour() {
		Wallpaper.Akwarium engine = startForPixels();
		engine.Kropeczka[0].mFishX = 100;
		engine.Kropeczka[0].mFishY = 400;
		engine.drawFrame();

		assertChannels(holder.bitmap.getPixel(240, 400), 0, 0, 0);
		// A fish in the top-right corner is expected in a dimmer green (about 130) than the moved
		// fish at (240, 600) (about 192).
		assertChannels(holder.bitmap.getPixel(470, 100), 0, 130, 0);
		assertChannels(holder.bitmap.getPixel(240, 600), 0, 192, 0);
		int dot = holder.bitmap.getPixel(100, 400);
		// The dot's glow is blended, so only a strong green well above red is required.
		assertTrue(Color.green(dot) > 100 && Color.green(dot) > 2 * Color.red(dot));
	}

	@Test
	public void clockShowsTimeAndDateThatFollowTheClockWhileTheSettingIsOn() {
		Wallpaper.Akwarium engine = start();
		engine.drawFrame();
		assertClockShowsNow();

		// 135 minutes changes both the hour and the minutes, so a clock drawn from stale time
		// would fail.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(135));
		engine.drawFrame();
		assertClockShowsNow();

		// The clock's colour drifts from the chosen one and keeps moving: no channel sticks at 0.
		engine.onVisibilityChanged(true);
		// 300 frames let the colour drift run many times before the time text's paint is sampled.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(25 * 300));
		engine.onVisibilityChanged(false);
		assertTrue(Color.green(lastFrame().getDrawnTextEvent(0).paint.getColor()) > 100);

		prefs().edit().putBoolean("Showtimepref", false).commit();
		engine.drawFrame();
		// With the setting off, the frame draws no text at all.
		assertEquals(0, lastFrame().getTextHistoryCount());
	}

	private void assertClockShowsNow() {
		ZonedDateTime now = Instant.ofEpochMilli(ShadowSystem.currentTimeMillis()).atZone(ZoneId.systemDefault());
		// Two texts per frame, time first and date second, both in the default zone.
		assertEquals(2, lastFrame().getTextHistoryCount());
		assertEquals(now.format(DateTimeFormatter.ofPattern("HH:mm")), lastFrame().getDrawnTextEvent(0).text);
		assertEquals(now.format(DateTimeFormatter.ofPattern("d.M.yyyy")), lastFrame().getDrawnTextEvent(1).text);
	}

	@Test
	public void moveAndUpReachTheDotsAndShowTheTouchPointOtherActionsDoNot() {
		Wallpaper.Akwarium engine = start();
		// DOWN leaves every dot's speed factor at 1 and draws no touch point.
		engine.onTouchEvent(event(MotionEvent.ACTION_DOWN, 50, 60));
		for (Kropeczka dot : engine.Kropeczka) {
			assertEquals(1, dot.mVmnoznik, 0);
		}
		engine.drawFrame();
		assertFalse(touchPointDrawnAt(50, 60));

		// MOVE reaches every dot and raises each speed factor above 1, and the next frame draws a
		// radius-10 circle on the touch point.
		engine.onTouchEvent(event(MotionEvent.ACTION_MOVE, 50, 60));
		for (Kropeczka dot : engine.Kropeczka) {
			assertTrue(dot.mVmnoznik > 1);
		}
		engine.drawFrame();
		assertTrue(touchPointDrawnAt(50, 60));

		// UP at a new point is also drawn, at that new point.
		engine.onTouchEvent(event(MotionEvent.ACTION_UP, 70, 80));
		engine.drawFrame();
		assertTrue(touchPointDrawnAt(70, 80));
	}

	private boolean touchPointDrawnAt(float x, float y) {
		for (int i = 0; i < lastFrame().getCirclePaintHistoryCount(); i++) {
			ShadowCanvas.CirclePaintHistoryEvent circle = lastFrame().getDrawnCircle(i);
			// The touch point is known by its radius of 10 and a centre exactly on the event
			// coordinates.
			if (circle.centerX == x && circle.centerY == y && circle.radius == 10) {
				return true;
			}
		}
		return false;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void offsetsScrollTheSceneAndTheTouchPoint() {
		Wallpaper.Akwarium engine = startForPixels();
		// An x offset of -200 shifts the scene 200 px left, so the fish at 240 is drawn at 40,
		// while the touch point still shows under the finger at (300, 300).
		engine.onOffsetsChanged(0.5f, 0, 0.5f, 0, -200, 0);
		engine.onTouchEvent(event(MotionEvent.ACTION_MOVE, 300, 300));
		engine.drawFrame();

		assertChannels(holder.bitmap.getPixel(240, 600), 0, 0, 0);
		assertChannels(holder.bitmap.getPixel(40, 600), 0, 192, 0);
		assertChannels(holder.bitmap.getPixel(300, 300), 0, 192, 0);
	}

	@Test
	public void settingsScreenWritesWhatTheRunningEngineTakesAtOnce() {
		Wallpaper.Akwarium engine = start();
		// The settings screen is opened while the engine runs, so every change below reaches a
		// live engine.
		WallpaperSettings settings = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
		assertEquals(Wallpaper.SHARED_PREFS_NAME, settings.getPreferenceManager().getSharedPreferencesName());
		CheckBoxPreference clock = (CheckBoxPreference) settings.findPreference("Showtimepref");
		ColorPickerPreference colour = (ColorPickerPreference) settings.findPreference("color1");
		assertTrue(clock.isChecked());
		// Defaults before any edit: clock on, colour text #FFE57100.
		assertEquals("#FFE57100", colour.getText());

		clock.setChecked(false);
		colour.setText("#ff00c853");
		// Text that is not a colour is dropped, so the green set on the line before stays stored.
		colour.setText("not a colour");

		assertFalse(prefs().getBoolean("Showtimepref", true));
		assertEquals(0xff00c853, prefs().getInt("color1", 0));
		// Without a restart, the next frame has no text and the dots carry the new green.
		engine.drawFrame();
		assertEquals(0, lastFrame().getTextHistoryCount());
		for (Kropeczka dot : engine.Kropeczka) {
			assertEquals(0xc8, Color.green(dot.mFishcolor), 40);
			assertTrue(Color.red(dot.mFishcolor) <= 40);
		}
	}
}
