// Stand-in for the VPN SDK class unified.vpn.sdk.AuthMethod: there is no VPN provider here, so a
// login with it always fails; it only names the method.
package unified.vpn.sdk;

public final class AuthMethod {

    private final String type;

    private AuthMethod(String type) {
        this.type = type;
    }

    public static AuthMethod anonymous() {
        return new AuthMethod("anonymous");
    }

    @Override
    public String toString() {
        return type;
    }
}
