/*
 * Fills the live wallpaper with the boostDarkBlue colour resource, painting again whenever the
 * surface changes size or format and whenever the wallpaper becomes visible.
 */
package com.bradetro.battery.activity.wallpaper;

import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.feiyu.speed.cleaner.R;

/**
 * The app's live wallpaper: one plain colour.
 */
public class BatteryWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new ColourEngine();
    }

    private class ColourEngine extends Engine {

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            draw(holder);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                draw(getSurfaceHolder());
            }
        }

        /**
         * lockCanvas can return null while the surface is not ready; the frame is then skipped,
         * and the next surface or visibility change paints it.
         */
        private void draw(SurfaceHolder holder) {
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                canvas.drawColor(getResources().getColor(R.color.boostDarkBlue));
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }
}
