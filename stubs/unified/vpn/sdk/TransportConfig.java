// Stand-in for the VPN SDK class unified.vpn.sdk.TransportConfig: there is no VPN provider here; it
// only names a transport the app registers.
package unified.vpn.sdk;

public final class TransportConfig {

    private final String name;

    TransportConfig(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
