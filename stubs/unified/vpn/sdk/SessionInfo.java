// Stand-in for the VPN SDK class unified.vpn.sdk.SessionInfo: its credentials name the
// stand-in session's server, and are null when no session runs.
package unified.vpn.sdk;

public final class SessionInfo {

    private final Credentials credentials;

    SessionInfo(Credentials credentials) {
        this.credentials = credentials;
    }

    /** The running session's credentials, or null when no session runs. */
    public Credentials getCredentials() {
        return credentials;
    }
}
