/*
 * Runs the wallpaper through a scripted session and writes a PNG after each stage: start-up, a
 * touch, a scroll and a settings change. Each stage lets the main looper run, so the engine's
 * frame schedule draws into the holder's bitmap. save() then writes whatever that bitmap holds.
 * The size comes from the width and height system properties, with 1080×1920 when they are not
 * set.
 */
package com.welvalix.livewallpaper;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import colorpicker.ColorPickerPreference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

/**
 * Starts the wallpaper as the system does and saves frames as PNG files in target/frames/. Not
 * part of the default test run: mvn -B test -Dtest=StartExample [-Dwidth=W -Dheight=H].
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWallpaperEngine.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void run() throws IOException {
		ShadowWallpaperEngine.desiredWidth = Integer.getInteger("width", 1080);
		ShadowWallpaperEngine.desiredHeight = Integer.getInteger("height", 1920);
		WallpaperService service = Robolectric.setupService(Wallpaper.class);
		WallpaperService.Engine engine = service.onCreateEngine();
		ShadowWallpaperEngine.Holder holder = ((ShadowWallpaperEngine) Shadow.extract(engine)).holder;
		engine.onCreate(holder);
		// The reported surface size is always 1080×1920, while the bitmap the frames land in takes
		// the desired size.
		engine.onSurfaceChanged(holder, 0, 1080, 1920);
		engine.onVisibilityChanged(true);
		// Two seconds of frames let the fish and dots move away from their start before the first
		// image.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		save(holder, "1-start");

		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 540, 1200, 0));
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
		save(holder, "2-touch");

		// An x offset of -300 scrolls the scene left by 300 px.
		engine.onOffsetsChanged(0.5f, 0, 0.5f, 0, -300, 0);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		save(holder, "3-scrolled");

		// The settings screen, as the wallpaper picker opens it: a green colour and no clock.
		PreferenceActivity settings = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
		((ColorPickerPreference) settings.findPreference("color1")).setText("#ff00c853");
		((CheckBoxPreference) settings.findPreference("Showtimepref")).setChecked(false);
		// The settings are written while the engine is visible, so the frames after them should
		// show the new colour and no clock.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		save(holder, "4-settings");
		// Destroying the engine stops its frame schedule once the run is over.
		engine.onDestroy();
	}

	private static void save(ShadowWallpaperEngine.Holder holder, String name) throws IOException {
		File dir = new File("target/frames");
		// target/frames is created on first use, and a later run overwrites files of the same
		// name.
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			holder.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// posted is the number of frames drawn by the time the image was saved.
		System.out.println("frame " + holder.posted + " saved as target/frames/" + name + ".png");
	}
}
