// Stand-in for the VPN SDK class unified.vpn.sdk.User: there is no VPN provider here, so no login
// succeeds and no User is ever made.
package unified.vpn.sdk;

public final class User {

    private User() {}
}
