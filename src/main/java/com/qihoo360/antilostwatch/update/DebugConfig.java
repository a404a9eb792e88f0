package com.qihoo360.antilostwatch.update;

/**
 * Debug setting: when a service server is set, ServerApi talks to it instead of the built-in
 * address (and keeps plain http). It comes from the system property
 * "antilostwatch.service.server" (e.g. http://127.0.0.1:8080) or from setServiceServer, which must
 * run before ServerApi is first loaded, since ServerApi reads it once in its static block.
 */
public class DebugConfig {
    public static final String PROPERTY_SERVICE_SERVER = "antilostwatch.service.server";

    /**
     * Read once when the class loads; setServiceServer replaces it later.
     */
    private static String serviceServer = System.getProperty(PROPERTY_SERVICE_SERVER);

    public static boolean isDebugEnabled() {
        return serviceServer != null && serviceServer.length() > 0;
    }

    public static String getServiceServer() {
        return serviceServer;
    }

    /**
     * @param url base address without a trailing slash; null or "" turns the setting off
     */
    public static void setServiceServer(String url) {
        serviceServer = url;
    }

    /**
     * The account-service address to use: a passport URL (host "passport...") goes to the service
     * server with the same path while the setting is on; any other URL is returned as it is.
     */
    public static String mapPassportUrl(String url) {
        // A null URL, or any URL while the setting is off, passes through unchanged.
        if (!isDebugEnabled() || url == null) {
            return url;
        }
        return url.replaceFirst("^https?://passport[^/]*", java.util.regex.Matcher.quoteReplacement(serviceServer));
    }
}
