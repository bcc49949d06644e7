// Stand-in for the VPN SDK interface unified.vpn.sdk.TrafficListener: there is no VPN provider
// here, so no traffic is ever counted.
package unified.vpn.sdk;

public interface TrafficListener {
    void onTrafficUpdate(long txBytes, long rxBytes);
}
