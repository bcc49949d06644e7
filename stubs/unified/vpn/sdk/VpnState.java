// Stand-in for the VPN SDK enum unified.vpn.sdk.VpnState: the stand-in session goes
// IDLE, CONNECTING_VPN, CONNECTED, DISCONNECTING, IDLE.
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
