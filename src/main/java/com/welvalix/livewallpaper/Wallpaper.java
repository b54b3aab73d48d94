/*
 * Runs an animated live wallpaper: the service hands each caller a new engine that keeps five glow
 * centres and 155 small dots, draws them over a black background with four corner glows, and
 * overlays a clock and date whose colour drifts every frame. StartAquarium builds the objects and
 * applies settings once through onSharedPreferenceChanged, which reapplies them whenever the
 * settings file changes. drawFrame is the loop: it draws through drawWallpaper, advances every
 * object, and reposts itself on the shared Handler while visible. Touch positions are passed to
 * every dot, and the home-screen pixel offset shifts both the drawing and the touch coordinates.
 */
package com.welvalix.livewallpaper;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.Random;

public class Wallpaper extends WallpaperService {

	/**
	 * Name of the preferences file that the engine reads and listens to for the background colour
	 * and the clock switch.
	 */
	public static final String SHARED_PREFS_NAME = "fishsettings";

	/**
	 * One Handler for the service, created on the thread that constructs the service, so every
	 * repost of mDrawFish runs on that thread.
	 */
	private final Handler mHandler = new Handler();

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Engine onCreateEngine() {
		return new Akwarium();
	}

	/**
	 * Draw, settings, touch and lifecycle callbacks all share the fields below, so StartAquarium
	 * must have filled the arrays and mPrefs before any of them run.
	 */
	class Akwarium extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {

		boolean perm;

		private Time mData;
		private String hr, min, Rok, dzien, miesiac;

		private Paint tPaint = new Paint();
		private Paint dtPaint = new Paint();
		private Paint bPaint = new Paint();
		private Paint bPaint2 = new Paint();
		private LinearGradient gradient;
		private RadialGradient gradient3;
		private RadialGradient gradient4;
		private RadialGradient gradient5;
		private RadialGradient gradient6;
		private RadialGradient gradient11;
		private Random Rand = new Random();
		private SharedPreferences mPrefs;
		private Canvas canvas;
		/**
		 * Per-channel steps that colorfly adds to the clock colour each frame; a positive value
		 * makes the channel rise and a negative one makes it fall.
		 */
		private float kierunekzmianykolorured;
		private float kierunekzmianykolorugreen;
		private float kierunekzmianykolorublue;

		/**
		 * Delay in milliseconds between frames, so at most about 40 frames per second are
		 * scheduled.
		 */
		private int mdrawFreq = 25;
		private int NUM_FISHES = 5;
		Kropa Kropa[] = new Kropa[NUM_FISHES];
		private int NUM_KROPEK = 155;
		Kropeczka Kropeczka[] = new Kropeczka[NUM_KROPEK];

		/**
		 * Drawing area in pixels taken from the desired wallpaper size; all positions, text sizes
		 * and gradient radii are derived from it.
		 */
		private int MaxX;
		private int MaxY;

		private boolean mVisible;

		/**
		 * Pixel offsets from onOffsetsChanged; the canvas is translated by them and touch points
		 * are shifted back by them.
		 */
		private float xOffset;
		private float yOffset;

		/**
		 * Last touch point in drawing coordinates, or -1 when the last event was neither a move
		 * nor a lift.
		 */
		private float mTouchX;
		private float mTouchY;

		Akwarium() {
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			StartAquarium();
			setTouchEventsEnabled(true);
		}

		public void StartAquarium() {

			tPaint = new Paint();
			dtPaint = new Paint();
			bPaint = new Paint();
			kierunekzmianykolorured = 1;
			kierunekzmianykolorugreen = -1;
			kierunekzmianykolorublue = 1;

			// The desired size is read once here, so later surface size changes do not move or
			// resize anything.
			MaxX = getDesiredMinimumWidth();
			MaxY = getDesiredMinimumHeight();

			// Random.nextInt requires a positive bound, so a zero or negative desired size falls
			// back to 1080×1920, at which every fish and dot can be built, before any is placed.
			if (MaxX < 1 || MaxY < 1) {
				MaxX = 1080;
				MaxY = 1920;
			}

			for (int i = 0; i < NUM_FISHES; i++) {
				Kropa[i] = new Kropa("fish" + i, Rand.nextInt(MaxX), Rand.nextInt(MaxY), MaxX, MaxY);
				Kropa[i].ustaw_cele_losowo();
			}

			for (int i = 0; i < NUM_KROPEK; i++) {
				Kropeczka[i] = new Kropeczka("fish" + i, Rand.nextInt(MaxX), Rand.nextInt(MaxY), MaxX, MaxY);
				Kropeczka[i].ustaw_cele_losowo();
				Kropeczka[i].ChangeColor(Bgcolor);
			}

			// Listener registration comes after the dot array is full, because
			// onSharedPreferenceChanged loops over every dot and the forced call with a null key
			// applies the stored settings at once.
			mPrefs = Wallpaper.this.getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
			mPrefs.registerOnSharedPreferenceChangeListener(this);
			onSharedPreferenceChanged(mPrefs, null);

			Typeface face = Typeface.create(Typeface.createFromAsset(getAssets(), "fonts/ds-digi.ttf"), Typeface.BOLD);

			tPaint.setTextAlign(Paint.Align.CENTER);
			tPaint.setFilterBitmap(true);
			dtPaint.setFilterBitmap(true);
			bPaint.setFilterBitmap(true);

			bPaint.setColor(Bgcolor);

			bPaint2.setFilterBitmap(true);
			bPaint2.setColor(Color.BLACK);

			// At the 1920-pixel fallback height the clock text is 1920 / 7 = 274 pixels tall and
			// the date text 1920 / 40 = 48 pixels.
			tPaint.setTextSize(MaxY / 7);
			dtPaint.setTextSize(MaxY / 40);
			tPaint.setTypeface(face);
			dtPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			tPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			mData = new Time(Time.getCurrentTimezone());
			mData.setToNow();

			// Each corner glow is centred off screen; at 1080 × 1920 the top-left one sits at
			// (-108, -192) with radius 1080 × 1.41 / 8 ≈ 190, so only part of its disc reaches the
			// screen.
			gradient3 = new RadialGradient(-MaxX / 10, -MaxY / 10, (float) (MaxX * 1.41 / 8),
					Bgcolor, Color.TRANSPARENT, Shader.TileMode.CLAMP);
			gradient4 = new RadialGradient(MaxX + MaxX / 10, MaxY / 8, (float) (MaxX * 1.41 / 3),
					Bgcolor, Color.TRANSPARENT, Shader.TileMode.CLAMP);
			gradient5 = new RadialGradient(MaxX + MaxX / 10, MaxY + MaxY / 10, (float) (MaxX * 1.41 / 3),
					Bgcolor, Color.TRANSPARENT, Shader.TileMode.CLAMP);
			gradient6 = new RadialGradient(-MaxX / 5, MaxY + MaxY / 5, (float) (MaxX * 1.41 / 2),
					Bgcolor, Color.TRANSPARENT, Shader.TileMode.CLAMP);

			bPaint.setDither(true);
			bPaint.setShader(gradient);
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

			Showdata = prefs.getBoolean("Showtimepref", true);
			Bgcolor = prefs.getInt("color1", 0xffe57100);
			// The clock colour restarts from the background colour, so colorfly drifts from the
			// new setting.
			clockcolor = Bgcolor;
			for (int i = 0; i < NUM_KROPEK; i++) {
				Kropeczka[i].ChangeColor(Bgcolor);

				// The four corner glows are rebuilt with the new colour; drawWallpaper picks them
				// up on the next frame.
				gradient3 = new RadialGradient(-MaxX / 10, -MaxY / 10,
						(float) (MaxX * 1.41 / 8), Bgcolor, Color.TRANSPARENT,
						Shader.TileMode.CLAMP);
				gradient4 = new RadialGradient(MaxX + MaxX / 10, MaxY / 8,
						(float) (MaxX * 1.41 / 3), Bgcolor, Color.TRANSPARENT,
						Shader.TileMode.CLAMP);
				gradient5 = new RadialGradient(MaxX + MaxX / 10, MaxY
						+ MaxY / 10, (float) (MaxX * 1.41 / 3),
						Bgcolor, Color.TRANSPARENT, Shader.TileMode.CLAMP);
				gradient6 = new RadialGradient(-MaxX / 5, MaxY + MaxY / 5,
						(float) (MaxX * 1.41 / 2), Bgcolor, Color.TRANSPARENT,
						Shader.TileMode.CLAMP);
			}
		}

		boolean Showdata = true;
		private int Bgcolor = 0xffe57100;
		private int clockcolor;
		private Matrix matrix = new Matrix();
		private Matrix dupa = new Matrix();

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Pending draws are removed and the settings listener unregistered, so nothing runs
			// after the engine is destroyed.
			mHandler.removeCallbacks(mDrawFish);
			mPrefs.unregisterOnSharedPreferenceChangeListener(this);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			mVisible = visible;
			// Becoming visible draws at once and restarts the repost chain, while hiding removes
			// the pending draw so the chain stops.
			if (visible) {
				drawFrame();
			} else {
				mHandler.removeCallbacks(mDrawFish);
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			drawFrame();
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			mVisible = false;
			mHandler.removeCallbacks(mDrawFish);
		}

		@Override
		public void onOffsetsChanged(float xOffsetFraction, float yOffsetFraction, float xStep, float yStep, int xPixels, int yPixels) {
			// Only the pixel offsets are kept; the fractional offsets and steps are not used.
			xOffset = xPixels;
			yOffset = yPixels;
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			// Only moves and lifts reach the dots; any other action clears the point so
			// drawTouchPoint skips it.
			if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
				mTouchX = event.getX() - xOffset;
				mTouchY = event.getY() - yOffset;
				for (int j = 0; j < NUM_KROPEK; j++) {
					Kropeczka[j].sprawdz_dotyk(mTouchX, mTouchY);
				}
			} else {
				mTouchX = -1;
				mTouchY = -1;
			}
			super.onTouchEvent(event);
		}

		private final Runnable mDrawFish = new Runnable() {
			@Override
			public void run() {
				drawFrame();
			}
		};

		private final Runnable mCheckSMS = new Runnable() {
			@Override
			public void run() {
			}
		};

		/**
		 * Called from visibility and surface changes as well as from the timer, so the pending
		 * post is removed before reposting to keep at most one draw queued.
		 */
		void drawFrame() {

			canvas = null;
			SurfaceHolder holder = getSurfaceHolder();
			try {
				canvas = holder.lockCanvas();
				if (canvas != null)
					drawWallpaper(canvas);
			} finally {
				// The canvas is posted in finally, so a failure in drawWallpaper still releases
				// it; objects are advanced only after a frame was actually drawn.
				if (canvas != null) {
					holder.unlockCanvasAndPost(canvas);
					for (int i = 0; i < NUM_FISHES; i++) {
						Kropa[i].plywaj_losowo();
					}
					for (int i = 0; i < NUM_KROPEK; i++) {
						Kropeczka[i].plywaj_losowo();
					}
				}
			}
			mHandler.removeCallbacks(mDrawFish);
			if (mVisible) {
				mHandler.postDelayed(mDrawFish, mdrawFreq);
			}
		}

		/**
		 * Adds each channel's step and flips the step at the edges, keeping alpha as it is.
		 */
		public int colorfly(int color) {
			int red = Color.red(color);
			int green = Color.green(color);
			int blue = Color.blue(color);
			int alfa = Color.alpha(color);
			// The cast truncates toward zero, so a falling step of -0.1 still drops a channel by
			// one each frame: red 200 becomes (int) 199.9 = 199.
			red = (int) (red + kierunekzmianykolorured);
			green = (int) (green + kierunekzmianykolorugreen);
			blue = (int) (blue + kierunekzmianykolorublue);

			if (red > 254) {
				kierunekzmianykolorured = -0.1f;
			}
			if (green > 254) {
				kierunekzmianykolorugreen = -0.1f;
			}
			if (blue > 254) {
				kierunekzmianykolorublue = -0.1f;
			}

			if (red < 1) {
				kierunekzmianykolorured = 1;
			}
			if (green < 1) {
				kierunekzmianykolorugreen = 1;
			}
			if (blue < 1) {
				kierunekzmianykolorublue = 1;
			}
			return Color.argb(alfa, red, green, blue);

		}

		void drawWallpaper(Canvas c) {

			// Translating first makes every later draw, including the clock and touch circle,
			// follow the home-screen offset.
			c.translate(xOffset, yOffset);
			c.drawColor(Color.BLACK);

			// Each glow is painted over the whole canvas; with CLAMP the edge colour, transparent,
			// fills everything beyond the radius, so only the disc is tinted.
			bPaint2.setDither(true);
			bPaint2.setShader(gradient3);
			c.drawPaint(bPaint2);
			bPaint2.setShader(gradient4);
			c.drawPaint(bPaint2);
			bPaint2.setShader(gradient5);
			c.drawPaint(bPaint2);
			bPaint2.setShader(gradient6);
			c.drawPaint(bPaint2);

			// Each glow centre gets a fresh gradient every frame at its current position, with
			// radius 15 × mFishSize + 10 × zmiana.
			for (int i = 0; i < NUM_FISHES; i++) {
				gradient11 = new RadialGradient(Kropa[i].mFishX,
						Kropa[i].mFishY, 15 * (Kropa[i].mFishSize)
								+ (10 * Kropa[i].zmiana), Bgcolor, Color.TRANSPARENT,
						Shader.TileMode.CLAMP);
				bPaint2.setShader(gradient11);
				c.drawPaint(bPaint2);
			}

			for (int i = 0; i < NUM_KROPEK; i++) {
				c.drawCircle(Kropeczka[i].mFishX, Kropeczka[i].mFishY, Kropeczka[i].mFishSize,
						Kropeczka[i].Fishpaint);
			}

			mData.setToNow();
			hr = String.valueOf(mData.hour);
			min = String.valueOf(mData.minute);
			// Time.month counts from zero, so it is raised by one; day and month are not
			// zero-padded, so month index 6 and day 3 give "3.7." before the year.
			miesiac = String.valueOf(mData.month + 1);
			dzien = String.valueOf(mData.monthDay);
			Rok = String.valueOf(mData.year);

			// Hour and minute are padded to two digits, so 9:5 is shown as 09:05.
			if (min.length() < 2)
				min = "0" + min;
			if (hr.length() < 2)
				hr = "0" + hr;

			clockcolor = colorfly(clockcolor);
			tPaint.setColor(clockcolor);
			dtPaint.setColor(clockcolor);
			if (Showdata) {
				c.drawText(hr + ":" + min, MaxX / 2, MaxY / 3, tPaint);
				String data = dzien + "." + miesiac + "." + Rok;
				// The date is centred by measuring its width, while the clock relies on CENTER
				// alignment; at 1920 pixels high the date baseline sits 96 pixels below the
				// clock's at 640.
				c.drawText(data, (MaxX - dtPaint.measureText(data)) / 2, MaxY / 3 + MaxY / 20, dtPaint);
			}
			drawTouchPoint(c);
		}

		void drawTouchPoint(Canvas c) {
			// Points with a zero or negative coordinate, including the -1 reset, draw nothing.
			if (mTouchX > 0 && mTouchY > 0) {
				c.drawCircle(mTouchX, mTouchY, 10, tPaint);
			}
		}

	};
}
