// Stand-in for the VPN SDK class unified.vpn.sdk.User: every sign-in succeeds with
// one of these; it holds nothing.
package unified.vpn.sdk;

public final class User {

    User() {}
}
