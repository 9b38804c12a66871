// Stand-in for OkHttp's Call, relocated; hands on to com.squareup.okhttp3:okhttp.
package dc.squareup.okhttp3;

import java.io.IOException;

public class Call {
    private final okhttp3.Call call;

    Call(okhttp3.Call call) {
        this.call = call;
    }

    public Response execute() throws IOException {
        return new Response(call.execute());
    }
}
