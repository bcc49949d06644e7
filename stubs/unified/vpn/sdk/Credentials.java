// Stand-in for the VPN SDK's session credentials: they name the server of
// the stand-in session.
package unified.vpn.sdk;

import java.util.List;

public final class Credentials {

    private final List<Server> servers;

    Credentials(List<Server> servers) {
        this.servers = servers;
    }

    public List<Server> getServers() {
        return servers;
    }
}
