// Stand-in for the VPN SDK enum unified.vpn.sdk.VpnState: there is no VPN provider here, so the
// state is always IDLE.
package unified.vpn.sdk;

public enum VpnState {
    IDLE,
    CONNECTING_PERMISSIONS,
    CONNECTING_CREDENTIALS,
    CONNECTING_VPN,
    CONNECTED,
    PAUSED,
    DISCONNECTING,
    ERROR,
    UNKNOWN
}
