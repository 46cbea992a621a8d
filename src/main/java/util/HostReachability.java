package util;

import android.util.Log;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Network reachability of a host, for page.ping().
 */
public class HostReachability {

    private static final String TAG = "HostReachability";
    private static final int TIMEOUT_MS = 2000;

    /**
     * True when a TCP connection to the host can be opened within the timeout. host may be a name,
     * "name:port" or a URL; without a port, 80 and then 443 are tried. The check runs on a worker
     * thread (Android forbids network access on the main thread) and waits for it.
     */
    public static boolean isReachable(final String host) {
        if (host == null || host.trim().length() == 0) {
            return false;
        }
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            Future<Boolean> result = executor.submit(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return check(host.trim());
                }
            });
            return result.get(2L * TIMEOUT_MS + 500, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            Log.d(TAG, "unreachable " + host + ": " + e);
            return false;
        } finally {
            executor.shutdownNow();
        }
    }

    private static boolean check(String target) {
        String name = target;
        int port = -1;
        if (target.contains("://")) {
            try {
                URI uri = URI.create(target);
                name = uri.getHost();
                port = uri.getPort();
                if (port < 0) {
                    port = "https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80;
                }
            } catch (IllegalArgumentException e) {
                return false;
            }
        } else {
            int slash = name.indexOf('/');
            if (slash >= 0) {
                name = name.substring(0, slash);
            }
            int colon = name.lastIndexOf(':');
            if (colon > 0 && name.indexOf(':') == colon) {
                try {
                    port = Integer.parseInt(name.substring(colon + 1));
                    name = name.substring(0, colon);
                } catch (NumberFormatException ignored) {
                    // not a port: keep the whole text as the host name
                }
            }
        }
        if (name == null || name.length() == 0) {
            return false;
        }
        InetAddress address;
        try {
            address = InetAddress.getByName(name);
        } catch (Exception e) {
            return false;
        }
        if (port > 0) {
            return connect(address, port);
        }
        return connect(address, 80) || connect(address, 443);
    }

    private static boolean connect(InetAddress address, int port) {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(address, port), TIMEOUT_MS);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                socket.close();
            } catch (Exception ignored) {
                // nothing left to release
            }
        }
    }
}
