// Stand-in for the VPN SDK class unified.vpn.sdk.UnifiedSdk: there is no VPN provider here, so the
// backend and VPN requests fail with "VPN service is unavailable", the state stays IDLE and there
// is never a session. Listeners are kept but have nothing to hear. Callbacks run on the main thread.
package unified.vpn.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class UnifiedSdk {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final List<TransportConfig> TRANSPORTS = new CopyOnWriteArrayList<>();
    private static final List<VpnStateListener> STATE_LISTENERS = new CopyOnWriteArrayList<>();
    private static final List<TrafficListener> TRAFFIC_LISTENERS = new CopyOnWriteArrayList<>();
    private static UnifiedSdk instance;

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

    /** No VPN ever runs, so the state is IDLE. */
    public static void getVpnState(Callback<VpnState> callback) {
        MAIN.post(() -> callback.success(VpnState.IDLE));
    }

    /** No session ever runs, so the session info has no credentials. */
    public static void getStatus(Callback<SessionInfo> callback) {
        MAIN.post(() -> callback.success(new SessionInfo(null)));
    }

    public Backend getBackend() {
        return backend;
    }

    public Vpn getVpn() {
        return vpn;
    }

    static VpnException unavailable(String what) {
        return new VpnException("VPN service is unavailable: " + what
                + " needs the VPN provider, which this device does not have");
    }

    static void fail(Callback<?> callback, String what) {
        VpnException error = unavailable(what);
        MAIN.post(() -> callback.failure(error));
    }

    static void fail(CompletableCallback callback, String what) {
        VpnException error = unavailable(what);
        MAIN.post(() -> callback.error(error));
    }

    static void complete(CompletableCallback callback) {
        MAIN.post(callback::complete);
    }
}
