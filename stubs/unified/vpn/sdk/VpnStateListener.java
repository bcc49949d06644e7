// Stand-in for the VPN SDK interface unified.vpn.sdk.VpnStateListener: there is no VPN provider
// here, so the state never leaves IDLE.
package unified.vpn.sdk;

public interface VpnStateListener {
    void vpnStateChanged(VpnState state);

    void vpnError(VpnException error);
}
