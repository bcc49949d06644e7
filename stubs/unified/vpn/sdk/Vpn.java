// Stand-in for the VPN SDK's connection control (UnifiedSdk.getVpn()): there is no VPN provider
// here, so start and restart fail with "VPN service is unavailable"; stop completes at once,
// because nothing is running.
package unified.vpn.sdk;

public final class Vpn {

    Vpn() {}

    public void start(SessionConfig config, CompletableCallback callback) {
        UnifiedSdk.fail(callback, "starting a VPN session");
    }

    public void restart(SessionConfig config, CompletableCallback callback) {
        UnifiedSdk.fail(callback, "restarting a VPN session");
    }

    public void stop(String reason, CompletableCallback callback) {
        UnifiedSdk.complete(callback);
    }
}
