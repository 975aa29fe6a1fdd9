package by.dranerix.android;

import by.dranerix.android.datasource.WSConfig;

import java.io.IOException;

import listingservice.ListingService;

/**
 * Runs the listing web service stand-in on loopback and points WSConfig.HOST at it. Each
 * Robolectric sandbox loads its own copy of this class and of WSConfig, so each gets its own
 * service.
 */
public final class WebService {

    private static ListingService service;
    private static int port;

    private WebService() {
    }

    /**
     * The running service, started (and WSConfig.HOST fixed to it) on first use.
     */
    public static synchronized ListingService get() {
        if (service == null) {
            service = start(port);
            port = service.getPort();
            System.setProperty("ws.host", "http://127.0.0.1:" + port);
            if (!WSConfig.HOST.equals(System.getProperty("ws.host"))) {
                throw new IllegalStateException("WSConfig was loaded before the service started");
            }
        }
        return service;
    }

    /**
     * Stops the service, so that requests fail as without a network, until the next get().
     */
    public static synchronized void stop() {
        get().stop();
        service = null;
    }

    private static ListingService start(int port) {
        try {
            return ListingService.start(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
