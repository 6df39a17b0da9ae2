package com.brideno;

import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.brideno.core.IntegrationVidApp;
import com.brideno.core.LVATabUtilities;
import com.brideno.standin.VidAppStandInServer;

import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;

/**
 * Host side: the other services' hosts written in the app (VHX, YouTube Data API, the Kajabi lookup) can't be had
 * here, so the app's request queue sends their calls to the stand-in server named by the system property
 * {@value #PROPERTY}, under a path per service. Every other address is left as it is.
 */
public class StandInHosts implements HurlStack.UrlRewriter {

    public static final String PROPERTY = "brideno.standin";

    private static final String[][] HOSTS = {
            {"https://api.vhx.tv/", "vhx/"},
            {"https://www.googleapis.com/youtube/v3/", "youtube/v3/"},
            {"https://api.example/manage_your_apps_dev/", "kajabi/"},
    };

    @Override
    public String rewriteUrl(String url) {
        String standIn = System.getProperty(PROPERTY);
        for (String[] host : HOSTS) {
            if (standIn != null && url.startsWith(host[0])) {
                return standIn + host[1] + url.substring(host[0].length());
            }
        }
        return url;
    }

    /**
     * Starts the stand-in server on a free port with the data folder of an app of another data source, points
     * the app's VidApp address and {@value #PROPERTY} at it, and gives the app the redirecting request queue.
     */
    public static void start(AppHost host, String folder) throws Exception {
        VidAppStandInServer server = new VidAppStandInServer(0, Paths.get(folder));
        server.start();
        use(host, server);
    }

    /** The same with a server already running. */
    public static void use(AppHost host, VidAppStandInServer server) {
        host.server = server;
        IntegrationVidApp.apiBaseURL = host.server.url() + "v1/";
        System.setProperty(PROPERTY, host.server.url());
        LVATabUtilities.volleyRequestQueue = Volley.newRequestQueue(RuntimeEnvironment.getApplication(), new HurlStack(new StandInHosts()));
    }
}
