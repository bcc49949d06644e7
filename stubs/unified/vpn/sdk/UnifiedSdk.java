// Stand-in for the VPN SDK class unified.vpn.sdk.UnifiedSdk: a plain stand-in that lets the app run
// without the VPN provider and with no real tunnel. Sign-in succeeds and the countries come from the
// list Backend holds; a session "connects" to that list's server of the chosen country, the state
// changes go to the state listeners (a listener hears the current state when added) and, once a
// second while connected, the device's traffic since the session began goes to the traffic
// listeners. Each session started is logged (tag "UnifiedSdk"). Callbacks run on the main thread.
package unified.vpn.sdk;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class UnifiedSdk {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final List<TransportConfig> TRANSPORTS = new CopyOnWriteArrayList<>();
    private static final List<VpnStateListener> STATE_LISTENERS = new CopyOnWriteArrayList<>();
    private static final List<TrafficListener> TRAFFIC_LISTENERS = new CopyOnWriteArrayList<>();
    private static UnifiedSdk instance;

    private static VpnState state = VpnState.IDLE;
    private static Credentials credentials;
    private static long txAtStart;
    private static long rxAtStart;
    private static final Runnable REPORT_TRAFFIC = new Runnable() {
        @Override
        public void run() {
            long tx = Math.max(0, TrafficStats.getTotalTxBytes()) - txAtStart;
            long rx = Math.max(0, TrafficStats.getTotalRxBytes()) - rxAtStart;
            for (TrafficListener listener : TRAFFIC_LISTENERS) listener.onTrafficUpdate(Math.max(0, tx), Math.max(0, rx));
            MAIN.postDelayed(this, 1000);
        }
    };

    private final ClientInfo clientInfo;
    private final Backend backend;
    private final Vpn vpn;

    private UnifiedSdk(ClientInfo clientInfo) {
        this.clientInfo = clientInfo;
        this.backend = new Backend();
        this.vpn = new Vpn();
    }

    /** Returns the SDK for these client settings, reusing the last one made for the same settings. */
    public static synchronized UnifiedSdk getInstance(ClientInfo clientInfo) {
        if (instance == null || instance.clientInfo != clientInfo) {
            instance = new UnifiedSdk(clientInfo);
        }
        return instance;
    }

    /** Replaces the registered transports. This is local bookkeeping, so it always completes. */
    public static void update(List<TransportConfig> transports, CompletableCallback callback) {
        TRANSPORTS.clear();
        TRANSPORTS.addAll(new ArrayList<>(transports));
        MAIN.post(callback::complete);
    }

    public static void addVpnStateListener(VpnStateListener listener) {
        if (!STATE_LISTENERS.contains(listener)) STATE_LISTENERS.add(listener);
        MAIN.post(() -> {
            if (STATE_LISTENERS.contains(listener)) listener.vpnStateChanged(state);
        });
    }

    public static void removeVpnStateListener(VpnStateListener listener) {
        STATE_LISTENERS.remove(listener);
    }

    public static void addTrafficListener(TrafficListener listener) {
        if (!TRAFFIC_LISTENERS.contains(listener)) TRAFFIC_LISTENERS.add(listener);
    }

    public static void removeTrafficListener(TrafficListener listener) {
        TRAFFIC_LISTENERS.remove(listener);
    }

    public static void getVpnState(Callback<VpnState> callback) {
        MAIN.post(() -> callback.success(state));
    }

    /** The session's credentials name its server; they are null when no session runs. */
    public static void getStatus(Callback<SessionInfo> callback) {
        MAIN.post(() -> callback.success(new SessionInfo(credentials)));
    }

    public Backend getBackend() {
        return backend;
    }

    public Vpn getVpn() {
        return vpn;
    }

    /** Starts a session, or moves the running one, to the server of the config's country. */
    static void connect(SessionConfig config, CompletableCallback callback) {
        MAIN.post(() -> {
            Server server = Backend.server(config.getCountry());
            if (server == null) {
                callback.error(new VpnException("No server in the country \"" + config.getCountry() + "\""));
                return;
            }
            setState(VpnState.CONNECTING_VPN);
            Log.i("UnifiedSdk", "session " + config + " on " + server.getAddress());
            credentials = new Credentials(Collections.singletonList(server));
            txAtStart = Math.max(0, TrafficStats.getTotalTxBytes());
            rxAtStart = Math.max(0, TrafficStats.getTotalRxBytes());
            MAIN.removeCallbacks(REPORT_TRAFFIC);
            MAIN.postDelayed(REPORT_TRAFFIC, 1000);
            setState(VpnState.CONNECTED);
            callback.complete();
        });
    }

    static void disconnect(CompletableCallback callback) {
        MAIN.post(() -> {
            if (state != VpnState.IDLE) {
                setState(VpnState.DISCONNECTING);
                MAIN.removeCallbacks(REPORT_TRAFFIC);
                credentials = null;
                setState(VpnState.IDLE);
            }
            callback.complete();
        });
    }

    private static void setState(VpnState newState) {
        state = newState;
        for (VpnStateListener listener : STATE_LISTENERS) listener.vpnStateChanged(newState);
    }

    static void success(Callback<?> callback, Object result) {
        @SuppressWarnings("unchecked") Callback<Object> c = (Callback<Object>) callback;
        MAIN.post(() -> c.success(result));
    }
}
