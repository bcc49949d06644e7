// Stand-in for the VPN SDK interface unified.vpn.sdk.CompletableCallback: there is no VPN provider
// here, so requests answer with error (see UnifiedSdk).
package unified.vpn.sdk;

public interface CompletableCallback {
    void complete();

    void error(VpnException error);
}
