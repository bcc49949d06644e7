// Stand-in for the VPN SDK's connection control (UnifiedSdk.getVpn()): start and restart connect to
// the server of the session's country and stop ends the session, with no real tunnel (see UnifiedSdk).
package unified.vpn.sdk;

public final class Vpn {

    Vpn() {}

    public void start(SessionConfig config, CompletableCallback callback) {
        UnifiedSdk.connect(config, callback);
    }

    public void restart(SessionConfig config, CompletableCallback callback) {
        UnifiedSdk.connect(config, callback);
    }

    public void stop(String reason, CompletableCallback callback) {
        UnifiedSdk.disconnect(callback);
    }
}
