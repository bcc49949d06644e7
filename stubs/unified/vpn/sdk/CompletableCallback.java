// Stand-in for the VPN SDK interface unified.vpn.sdk.CompletableCallback: the stand-in answers on the
// main thread (see UnifiedSdk).
package unified.vpn.sdk;

public interface CompletableCallback {
    void complete();

    void error(VpnException error);
}
