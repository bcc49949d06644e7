// Stand-in for the VPN SDK class unified.vpn.sdk.VpnException: the stand-in fails with one when
// asked for a country it has no server in.
package unified.vpn.sdk;

public class VpnException extends Exception {

    public VpnException(String message) {
        super(message);
    }
}
