// Stand-in for the VPN SDK class unified.vpn.sdk.AuthMethod: it only names the method; every
// sign-in with it succeeds here.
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
