package app.net.request;

import java.io.IOException;
import java.util.Map;

import com.android.volley.Request;
import com.android.volley.toolbox.HttpResponse;

public abstract class a_2 implements g_2 {
    /**
     * Sends the request with the given extra headers and returns the raw response.
     */
    public abstract HttpResponse a(Request<?> request, Map<String, String> map) throws IOException;
}
