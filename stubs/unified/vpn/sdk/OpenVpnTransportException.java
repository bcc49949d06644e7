// Stand-in for the VPN SDK class unified.vpn.sdk.OpenVpnTransportException: there is no VPN
// provider here, so no transport ever runs and this is never thrown.
package unified.vpn.sdk;

public class OpenVpnTransportException extends VpnException {

    private final int code;

    OpenVpnTransportException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
