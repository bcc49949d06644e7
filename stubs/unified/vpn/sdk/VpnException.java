// Stand-in for the VPN SDK class unified.vpn.sdk.VpnException: there is no VPN provider here, so
// every backend or VPN request fails with one of these.
package unified.vpn.sdk;

public class VpnException extends Exception {

    public VpnException(String message) {
        super(message);
    }
}
