package com.welvalix.livewallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's stand-in. Robolectric attaches no engine to a WallpaperService, so this shadow of
 * WallpaperService.Engine answers the desired size and hands out a surface holder whose canvas
 * draws into a Bitmap and that counts the frames posted.
 */
@Implements(WallpaperService.Engine.class)
public class ShadowWallpaperEngine {

	static int desiredWidth = 480;
	static int desiredHeight = 800;

	final Holder holder = new Holder();

	@Implementation
	public int getDesiredMinimumWidth() {
		return desiredWidth;
	}

	@Implementation
	public int getDesiredMinimumHeight() {
		return desiredHeight;
	}

	@Implementation
	public SurfaceHolder getSurfaceHolder() {
		return holder;
	}

	/** A surface of the desired size (or 1080×1920 when none is given) held in a Bitmap. */
	static class Holder implements SurfaceHolder {
		Bitmap bitmap;
		Canvas canvas;
		int posted;

		@Override
		public Canvas lockCanvas() {
			if (bitmap == null) {
				bitmap = Bitmap.createBitmap(desiredWidth < 1 ? 1080 : desiredWidth,
						desiredHeight < 1 ? 1920 : desiredHeight, Bitmap.Config.ARGB_8888);
			}
			canvas = new Canvas(bitmap);
			return canvas;
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			posted++;
		}

		@Override
		public Rect getSurfaceFrame() {
			return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		}

		@Override
		public Surface getSurface() {
			return null;
		}

		@Override
		public boolean isCreating() {
			return false;
		}

		@Override
		public void addCallback(Callback callback) {
		}

		@Override
		public void removeCallback(Callback callback) {
		}

		@Override
		public void setType(int type) {
		}

		@Override
		public void setFixedSize(int width, int height) {
		}

		@Override
		public void setSizeFromLayout() {
		}

		@Override
		public void setFormat(int format) {
		}

		@Override
		public void setKeepScreenOn(boolean screenOn) {
		}
	}
}
