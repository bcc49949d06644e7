// Stand-in for the VPN SDK class unified.vpn.sdk.SessionInfo: there is no VPN provider here, so
// there is never a session and its credentials are null.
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
