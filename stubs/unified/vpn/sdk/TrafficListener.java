// Stand-in for the VPN SDK interface unified.vpn.sdk.TrafficListener: it hears the device's traffic
// since the stand-in session began (see UnifiedSdk).
package unified.vpn.sdk;

public interface TrafficListener {
    void onTrafficUpdate(long txBytes, long rxBytes);
}
