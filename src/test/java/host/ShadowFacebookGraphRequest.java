package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The Facebook SDK's connection to the Graph API, on this host: the Graph's address, which the SDK fixes, is taken
 * from a setting as the other outside addresses are (the "facebook.graph.url" property, pointing at the Facebook
 * stand-in; Host sets it), and the connection streams no body in chunks, which the JVM's HttpURLConnection, unlike
 * Android's, refuses for a GET.
 */
@Implements(className = "com.facebook.GraphRequest", isInAndroidSdk = false)
public class ShadowFacebookGraphRequest {

    @Implementation
    protected static HttpURLConnection createConnection(URL url) throws IOException {
        String graph = System.getProperty("facebook.graph.url");
        if (graph != null) {
            url = new URL(url.toString().replaceFirst("^https://graph\\.[^/]+", graph));
        }
        return (HttpURLConnection) url.openConnection();
    }
}
