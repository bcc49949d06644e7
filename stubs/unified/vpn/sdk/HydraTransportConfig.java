// Stand-in for the VPN SDK class unified.vpn.sdk.HydraTransportConfig: there is no VPN provider
// here; it only makes the config naming the hydra transport.
package unified.vpn.sdk;

public final class HydraTransportConfig {

    private HydraTransportConfig() {}

    public static TransportConfig create() {
        return new TransportConfig("hydra");
    }
}
