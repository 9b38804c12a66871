/*
 * Robolectric tests of the start path, relying on DaemonApplication.onCreate having already run
 * when the runner created the application: queued service intents, the keep-alive service's
 * foreground notification, log lines and stop calls, notification-driven order polling against a
 * MockWebServer with the looping tone, screen broadcast fan-out, and ApiCompat's job work item.
 */
package app.daemon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import app.daemon.service.KeepAliveController;
import app.daemon.service.KeepAliveService;
import app.daemon.service.NotificationMonitorService;
import app.screen.ScreenStateManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class DaemonApplicationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startKeepsTheServiceInTheForegroundUntilStopped() {
        // Intents come out in the order onCreate started them: keep-alive, then listener.
        Intent keepAlive = shadowOf(app).getNextStartedService();
        Intent listener = shadowOf(app).getNextStartedService();
        assertEquals(KeepAliveService.class.getName(), keepAlive.getComponent().getClassName());
        assertEquals(NotificationMonitorService.class.getName(), listener.getComponent().getClassName());

        // The asserts expect the default provider to be enabled and its foreground notification to
        // carry the running text on a channel that now exists.
        ServiceController<KeepAliveService> service = Robolectric.buildService(KeepAliveService.class, keepAlive).create();
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("正在运行中", notification.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(notification.getChannelId()));
        // Index 0 is the line logged during create and index 1 the one logged during destroy, so
        // nothing else may log under this tag between them.
        assertEquals("启动le", ShadowLog.getLogsForTag("rongchen").get(0).msg);
        // START_STICKY means the default provider reports active.
        assertEquals(Service.START_STICKY, service.get().onStartCommand(keepAlive, 0, 1));
        KeepAliveController controller = KeepAliveController.Holder.getInstance();
        assertTrue(controller.isRunning(app));

        // destroy runs onDestroy, clearing the static flag that isRunning reads.
        service.destroy();
        assertFalse(controller.isRunning(app));
        assertEquals("停止", ShadowLog.getLogsForTag("rongchen").get(1).msg);
        // stop sends explicit intents for both endpoints, recorded first then second.
        controller.stop(app, ((DaemonApplication) app).pair);
        assertEquals(keepAlive.getComponent(), shadowOf(app).getNextStoppedService().getComponent());
        assertEquals(listener.getComponent(), shadowOf(app).getNextStoppedService().getComponent());
    }

    @Test
    public void notificationsPollTheOrdersAndTheToneLoopsWhileAnyWait() throws Exception {
        MockWebServer server = new MockWebServer();
        // Replies are served in queue order: one order with errno 0, then errno 1 with no orders,
        // then errno 0 with no orders; the test expects exactly three requests.
        respond(server, "0", "{\"id\":\"1\"}");
        respond(server, "1", "");
        respond(server, "0", "");
        // No request without a url, for the app's running notification or for another app's.
        post("com.tencent.mm", "新消息");
        // commit writes synchronously, so the following posts already see the url.
        app.getSharedPreferences("BaseData", Context.MODE_PRIVATE).edit().putString("url", server.url("/orders?op=list").toString())
                .putString("token", "t0k").putString("sid", "7").commit();
        post(app.getPackageName(), "正在运行中");
        post("com.example.other", "新消息");
        // Set before the triggering post, so the new player gets a 1000 ms duration and can start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        post("com.tencent.mm", "新消息");
        // Waits up to 5 s; on timeout takeRequest gives null and the test fails with a
        // NullPointerException.
        HttpUrl url = server.takeRequest(5, TimeUnit.SECONDS).getRequestUrl();
        assertEquals("t0k", url.queryParameter("token"));
        assertEquals("7", url.queryParameter("sid"));
        // The first reply holds one order, so the tone should start and loop.
        assertEquals("{\"status\":\"1\",\"is_pay\":\"1\",\"delivery_status\":\"0\"}", url.queryParameter("filter"));
        waitForTone(true);
        assertTrue(OrderReminder.instance.mediaPlayer.isLooping());

        // Another errno changes nothing, even without orders.
        post(app.getPackageName(), "订单");
        // This post from the app's own package with other text does reach the server, consuming
        // the errno 1 reply; the sleep lets that reply be handled before the tone is checked.
        server.takeRequest(5, TimeUnit.SECONDS);
        Thread.sleep(500);
        assertTrue(OrderReminder.instance.mediaPlayer.isPlaying());

        // The third reply, errno 0 with no orders, should stop the tone.
        post("com.tencent.mm", "新消息");
        waitForTone(false);
        // The shadow is taken before startRingtone, so it tracks the earlier player; END shows
        // startRingtone released it.
        ShadowMediaPlayer stopped = shadowOf(OrderReminder.instance.mediaPlayer);
        OrderReminder.instance.startRingtone();
        assertEquals(ShadowMediaPlayer.State.END, stopped.getState());
        // Three requests in all: none for the three posts made before the one that started the
        // tone.
        assertEquals(3, server.getRequestCount());
        server.shutdown();
    }

    /**
     * Builds the envelope the reminder parses: errno and an orders array nested under
     * message.message.
     */
    private static void respond(MockWebServer server, String errno, String orders) {
        server.enqueue(new MockResponse().setBody("{\"message\":{\"errno\":\"" + errno + "\",\"message\":{\"orders\":[" + orders + "]}}}"));
    }

    /**
     * Each post builds and creates a fresh listener service; it holds no state, so nothing carries
     * between posts.
     */
    private void post(String packageName, String text) {
        Notification notification = new Notification.Builder(app, "c").setContentText(text).build();
        Robolectric.buildService(NotificationMonitorService.class).create().get().onNotificationPosted(new StatusBarNotification(
                packageName, packageName, 1, null, Process.myUid(), 0, notification, Process.myUserHandle(), null, 0));
    }

    private static void waitForTone(boolean playing) throws InterruptedException {
        // Checks every 50 ms for up to 100 tries, about 5 s, then asserts so a timeout fails with
        // the real state.
        for (int i = 0; i < 100 && OrderReminder.instance.mediaPlayer.isPlaying() != playing; i++) {
            Thread.sleep(50);
        }
        assertEquals(playing, OrderReminder.instance.mediaPlayer.isPlaying());
    }

    @Test
    public void screenOnAndOffReachEveryListener() {
        // Off is heard as false and on as true, in the order listeners were added; USER_PRESENT
        // adds no entry, and after removal only the second listener hears the last off.
        List<String> heard = new ArrayList<>();
        ScreenStateManager.ScreenListener first = on -> heard.add("first " + on);
        ScreenStateManager.addListener(first);
        ScreenStateManager.addListener(on -> heard.add("second " + on));
        broadcast(Intent.ACTION_SCREEN_OFF);
        broadcast(Intent.ACTION_SCREEN_ON);
        broadcast(Intent.ACTION_USER_PRESENT);
        ScreenStateManager.removeListener(first);
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertEquals(List.of("first false", "second false", "first true", "second true", "second false"), heard);
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        // Idling the main looper delivers the broadcast before the assertion reads the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void jobWorkItemCarriesTheIntent() {
        Intent intent = new Intent("work");
        // ApiCompat's factory must wrap the very same intent instance, not a copy.
        assertSame(intent, ApiCompat.createJobWorkItem(intent).getIntent());
    }
}
