/*
 * Plays a looping, muted video from the app's files directory on the live wallpaper surface. Each
 * engine posts playRunnable to its handler when it becomes visible. The runnable creates a new
 * MediaPlayer, stores it in the service-wide player field, and starts it if livewallpaper.mp4
 * exists. When the engine is hidden, the pending runnable is removed and the current player is
 * released; destroying the surface only removes the pending runnable. The engine registers for
 * changes to the bonksettings preferences, but its change callback does nothing.
 */
package app.feed;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class LiveWallpaperService extends WallpaperService {

    /**
     * Shared by every engine of this service and replaced each time playRunnable runs.
     */
    public MediaPlayer player;
    public SharedPreferences preferences = null;

    public LiveWallpaperService() { }

    @Override
    public WallpaperService.Engine onCreateEngine() {
        return new WallpaperEngine();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public class WallpaperEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {

        /**
         * Bound to the looper of the thread that constructs the engine, so playRunnable runs on
         * that thread.
         */
        public final Handler handler = new Handler();

        public final Runnable playRunnable = new Runnable() {

            @Override
            public void run() {

                SurfaceHolder holder = getSurfaceHolder();
                player = new MediaPlayer();
                // The file is looked for at <files dir>/livewallpaper.mp4. If it is absent, the
                // new player is left unconfigured and no video plays.
                final String path = LiveWallpaperService.this.getFilesDir().getPath() + File.separator + "livewallpaper.mp4";
                final File file = new File(path);

                if (file.exists()) {
                    try {
                        FileInputStream fis = new FileInputStream(path);
                        try {
                            // The stream is closed in finally right after its file descriptor is
                            // handed to the player, including when setDataSource throws.
                            player.setDataSource(fis.getFD());
                        } finally {
                            fis.close();
                        }
                        // Scales the video to fill the wallpaper with cropping, loops it and
                        // silences both channels, so it repeats without sound.
                        player.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                        player.setLooping(true);
                        player.setVolume(0,0);
                        player.prepare();
                        player.start();
                        player.setScreenOnWhilePlaying(false);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The output surface is set after prepare and start, and only when the file
                    // exists.
                    player.setSurface(holder.getSurface());
                }
            }
        };

        public WallpaperEngine() {
            super();

            // Stores the preferences in the outer service field, so the engine created last sets
            // the value it holds.
            preferences = getSharedPreferences("bonksettings", MODE_PRIVATE);
            preferences.registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
        }

        @Override
        public void onSurfaceCreated (SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            handler.removeCallbacks(playRunnable);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                // A new player is built on every show, and hiding releases the current one.
                handler.post(playRunnable);
            } else {
                handler.removeCallbacks(playRunnable);
                // player stays null until playRunnable has run once.
                if (player != null) {
                    player.release();
                }
            }
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset,
                                     float xOffsetStep, float yOffsetStep,
                                     int xPixelOffset, int yPixelOffset) {}

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {}
    }
}
