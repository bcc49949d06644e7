// Stand-in for the VPN SDK class unified.vpn.sdk.OpenVpnTransportConfig: there is no VPN provider
// here; it only makes the configs naming the OpenVPN TCP and UDP transports.
package unified.vpn.sdk;

public final class OpenVpnTransportConfig {

    private OpenVpnTransportConfig() {}

    public static TransportConfig tcp() {
        return new TransportConfig("openvpn_tcp");
    }

    public static TransportConfig udp() {
        return new TransportConfig("openvpn_udp");
    }
}
