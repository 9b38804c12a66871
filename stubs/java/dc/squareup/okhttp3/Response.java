// Stand-in for OkHttp's Response, relocated; hands on to com.squareup.okhttp3:okhttp.
package dc.squareup.okhttp3;

import okhttp3.ResponseBody;

public class Response {
    private final okhttp3.Response response;

    Response(okhttp3.Response response) {
        this.response = response;
    }

    public ResponseBody body() {
        return response.body();
    }
}
