// Stand-in for the VPN SDK interface unified.vpn.sdk.VpnStateListener: it hears the stand-in
// session's states (see UnifiedSdk).
package unified.vpn.sdk;

public interface VpnStateListener {
    void vpnStateChanged(VpnState state);

    void vpnError(VpnException error);
}
