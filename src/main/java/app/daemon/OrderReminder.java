/*
 * Polls a stored order endpoint and keeps a looping alert sound playing for as long as the latest
 * reply lists pending orders. onPackageEvent calls fetchOrders, which reads the url, token and sid
 * from the BaseData preferences and requests page 1 on a new thread. The reply updates the shared
 * idle and hasOrders flags under a lock on the singleton instance, which owns the MediaPlayer that
 * startRingtone and stopRingtone control.
 */
package app.daemon;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.util.Log;

import com.daemon.R;

import app.daemon.service.AppContextHolder;

import dc.squareup.okhttp3.OkHttpClient;
import dc.squareup.okhttp3.Request;
import dc.squareup.okhttp3.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderReminder {

    /**
     * The first player is a placeholder that startRingtone stops and releases before creating the
     * real one.
     */
    public MediaPlayer mediaPlayer = new MediaPlayer();

    /**
     * Shared singleton; its monitor guards idle and hasOrders.
     */
    public static OrderReminder instance = new OrderReminder();

    /**
     * True while no alert is playing; set false just before startRingtone, and back to true when a
     * reply lists no orders.
     */
    public static Boolean idle = true;

    /**
     * Null until the first reply with errno "0"; then true if that reply held at least one order,
     * false otherwise.
     */
    public static Boolean hasOrders;

    public static void fetchOrders() {
        Log.i("orderRemind", "请求订单");
        Context context = AppContextHolder.context;
        // A missing url reads as the text "null" and skips the request.
        SharedPreferences preferences = context.getSharedPreferences("BaseData", Context.MODE_PRIVATE);
        String url = preferences.getString("url", "null");
        String token = preferences.getString("token", "null");
        String sid = preferences.getString("sid", "null");
        // Appended as is to the stored url, so that url must already hold a query part that "&"
        // can extend. Only whether orders exist matters, so a page size of 15 is enough.
        String params = "&token=" + token + "&sid=" + sid + "&page=1&psize=15&filter={\"status\":\"1\",\"is_pay\":\"1\",\"delivery_status\":\"0\"}";
        if(!url.equals("null")) {
            final String requestUrl = url + params;
            Log.i("orderRemind","URL---->" + url);
            // The blocking call runs off the caller's thread, since Android rejects network calls
            // on the main thread; each fetch starts its own thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        OkHttpClient client = new OkHttpClient();
                        Request request = new Request.Builder() .url(requestUrl).build();
                        Response response = client.newCall(request).execute();
                        String value = response.body().string();
                        response.body().close();
                        JSONObject obj = new JSONObject(value);
                        JSONObject message = obj.getJSONObject("message");
                        // Any errno other than "0" leaves the flags and the sound as they were.
                        String code = message.getString("errno");
                        Log.i("orderRemind", "code--->" + code);
                        if(code.equals("0")) {
                            JSONObject msg = message.getJSONObject("message");
                            JSONArray orders = msg.getJSONArray("orders");
                            int length = orders.length();
                            Log.i("orderRemind", "order-length--->" + orders.length());
                            // Serialises overlapping fetch threads so two of them can't both see
                            // idle as true and start two players.
                            synchronized (instance) {
                                if(length > 0) {
                                    //有待发货订单
                                    hasOrders = true;
                                    // Repeated replies with orders start the sound once: three
                                    // polls each returning 2 orders give one start, then idle
                                    // stays false.
                                    if(idle) {
                                        idle = false;
                                        instance.startRingtone();
                                    }
                                } else {
                                    //无待发货订单
                                    if(!idle) {
                                        // Stops only if a previous reply started the sound.
                                        instance.stopRingtone();
                                    }
                                    hasOrders = false;
                                    idle = true;
                                }
                            }
                        }

                    } catch (IOException | JSONException e) {
                        // Network or parse errors change no state, so the sound keeps its current
                        // on or off state until a later reply succeeds.
                        e.printStackTrace();
                    }
                }
            }).start();

        }

    }

    public static void onPackageEvent(String eventType, String extra, String packageName) {
        // Reacts only to events for one fixed external package or for this app's own package.
        if(packageName.equals("com.tencent.mm") || packageName.equals(AppContextHolder.context.getPackageName())) {
            // Events whose extra equals the fixed running-status text trigger no fetch; any other
            // extra does.
            if(!extra.equals("正在运行中")) {
                fetchOrders();
            }
        }
    }

    public void startRingtone() {
        // The previous player is stopped and released before the field is replaced, so its
        // resources are freed.
        mediaPlayer.stop();
        mediaPlayer.release();
        try {
            Log.e("orderRemind", "开始播放铃声");
            //播放设置
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY)
                    .build();
            //创建MediaPlayer对象
            mediaPlayer = MediaPlayer.create(AppContextHolder.context, R.raw.message, attributes, AudioManager.AUDIO_SESSION_ID_GENERATE);
            mediaPlayer.setWakeMode(AppContextHolder.context.getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);//设备在锁屏期间保持运行。但是如果仅仅加这个静态属性，设备虽然锁屏时能播放音频，可是CPU一直处于idle状态，如果锁住屏幕，播放就会收到影响甚至会暂停，而加了这行代码，设备就会一直处于WAKE_LOCK状态，CPU一直保持唤醒状态
            mediaPlayer.setLooping(true);//循环播放
            mediaPlayer.start();
        } catch (Throwable t) {
            // Any failure while building or starting the player is only printed; fetchOrders has
            // already set idle to false, so no retry happens until a reply with no orders resets
            // it.
            t.printStackTrace();
        }
    }


    public void stopRingtone() {
        // The player is stopped but not released; the next startRingtone releases it.
        mediaPlayer.stop();
        Log.e("orderRemind", "停止播放铃声");
    }


}
