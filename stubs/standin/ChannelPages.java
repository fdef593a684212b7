/*
 * Stand-in for the channel's account-centre web pages (the user centre and the certification
 * page that the channel SDK's ESAccountCenterActivity shows), served on this machine's loopback
 * under /channel/. A page names the user and the app it was requested for; an unknown page, or a
 * request without userId or appId, is not found. See README, "Stand-ins".
 */
package standin;

import java.io.IOException;
import java.net.URLEncoder;

public final class ChannelPages {

    private static int port;

    private ChannelPages() {
    }

    /** The address of page (userCenter or userCert) for userId, ending where the client settings go. */
    public static synchronized String baseUrl(String page, String userId) throws IOException {
        if (port == 0) {
            port = LocalServer.serve(0, "/channel/", ChannelPages::page);
        }
        return "http://127.0.0.1:" + port + "/channel/" + page + "?userId=" + URLEncoder.encode(userId, "UTF-8") + "&";
    }

    private static String page(LocalServer.Request request) {
        String page = request.path.substring("/channel/".length());
        String title = "userCenter".equals(page) ? "User centre" : "userCert".equals(page) ? "Certification" : null;
        String userId = request.param("userId");
        String appId = request.param("appId");
        if (title == null || userId == null || appId == null) {
            return null;
        }
        return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>user "
                + escape(userId) + ", app " + escape(appId) + "</p></body></html>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
