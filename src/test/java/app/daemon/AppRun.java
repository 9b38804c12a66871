/*
 * A manual run, not an assertion test: seeds BaseData from system properties, builds the services
 * the application queued, feeds three notifications ten seconds apart printing whether the tone
 * plays, cycles the screen broadcasts, then stops everything and prints the keep-alive state.
 */
package app.daemon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import app.daemon.service.KeepAliveController;
import app.screen.ScreenStateManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start run, with Robolectric as the host (README.md, "Start").
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ScreenStateManager.addListener(on -> System.out.println("listener: screen on " + on));
        // Values come from -Durl, -Dtoken and -Dsid; a missing property puts null, which removes
        // that key.
        app.getSharedPreferences("BaseData", Context.MODE_PRIVATE).edit().putString("url", System.getProperty("url"))
                .putString("token", System.getProperty("token")).putString("sid", System.getProperty("sid")).commit();
        // Every media source reports a 500 ms duration with no preparation delay, so the shadow
        // player can start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));

        List<Service> services = new ArrayList<>();
        // Drains the intents DaemonApplication.onCreate queued, in order: keep-alive first,
        // listener second, which is why index 1 is cast to NotificationListenerService below.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            services.add(Robolectric.buildService(type, intent).create().startCommand(0, 1).get());
        }
        for (int i = 1; i <= 3; i++) {
            Notification notification = new Notification.Builder(app, "wechat").setContentText("新消息").build();
            ((NotificationListenerService) services.get(1)).onNotificationPosted(new StatusBarNotification("com.tencent.mm",
                    "com.tencent.mm", i, null, Process.myUid(), 0, notification, Process.myUserHandle(), null, 0));
            // The poll and tone change happen asynchronously, so the sleep gives them time before
            // the state is printed.
            Thread.sleep(10000);
            System.out.println("poll " + i + ": tone playing " + OrderReminder.instance.mediaPlayer.isPlaying());
        }
        for (String action : new String[] {Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON, Intent.ACTION_USER_PRESENT}) {
            app.sendBroadcast(new Intent(action));
            // Idling the main looper delivers each broadcast to the screen receiver before the
            // next is sent.
            shadowOf(Looper.getMainLooper()).idle();
        }
        KeepAliveController controller = KeepAliveController.Holder.getInstance();
        controller.stop(app, ((DaemonApplication) app).pair);
        // The shadow stopService only records the stop; calling onDestroy by hand is what clears
        // KeepAliveService's flag before it is printed.
        services.forEach(Service::onDestroy);
        System.out.println("keep-alive running: " + controller.isRunning(app));
    }
}
