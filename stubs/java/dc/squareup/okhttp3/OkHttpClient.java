// Stand-in for OkHttp relocated to dc.squareup.okhttp3, which no registry serves: the members that
// OrderReminder calls, handing on to com.squareup.okhttp3:okhttp.
package dc.squareup.okhttp3;

public class OkHttpClient {
    private final okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();

    public Call newCall(Request request) {
        return new Call(client.newCall(request.request));
    }
}
