// Stand-in for what the phone's system does for PlaybackService: it creates the service and hands
// its binder to the app when the app binds it (Robolectric's bindService connects to nothing unless
// told), so the app's MediaController reaches the real MediaSession and ExoPlayer. Audio output is
// PacedAudioTrackShadow's part; advance() lets device time pass, which the player's threads run on.
package com.quabetix.player.stubs;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import androidx.media3.session.MediaSessionService;
import com.quabetix.player.feature.playback.PlaybackService;
import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

public final class PlaybackHost {
    private static final long STEP_MS = 10;

    private static Application installedFor;
    private static ServiceController<PlaybackService> service;

    private PlaybackHost() {
    }

    /**
     * Creates PlaybackService and answers the app's bind with its binder. Call it once the
     * Application exists and before anything binds the service, i.e. before MainActivity starts.
     */
    public static synchronized void install(Application app) {
        if (installedFor == app) return;
        // A service left from an earlier Application (an earlier test) still holds its media
        // session, whose id must be unique in the process: release it first.
        if (service != null) {
            try {
                service.destroy();
            } catch (RuntimeException ignored) {
                // Its Application is gone; the session registry is all that mattered.
            }
            service = null;
        }
        Intent bindIntent = new Intent(MediaSessionService.SERVICE_INTERFACE)
                .setClassName(app, PlaybackService.class.getName());
        service = Robolectric.buildService(PlaybackService.class, bindIntent).create();
        IBinder binder = service.get().onBind(bindIntent);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                bindIntent, new ComponentName(app, PlaybackService.class), binder);
        installedFor = app;
    }

    /**
     * Lets [millis] of device time pass in 10 ms steps, each also waited out in real time: the
     * main looper runs what is due, and the player's own threads, which wait on the device clock,
     * get to run. Call it on the main (test) thread.
     */
    public static void advance(long millis) {
        for (long left = millis; left > 0; left -= STEP_MS) {
            long step = Math.min(STEP_MS, left);
            ShadowLooper.idleMainLooper(step, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(step);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Destroys the service (releasing its player), as the system does when the app goes. */
    public static synchronized void uninstall() {
        if (service != null) {
            service.destroy();
            service = null;
        }
        installedFor = null;
    }
}
