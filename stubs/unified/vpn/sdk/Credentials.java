// Stand-in for the VPN SDK's session credentials: there is no VPN provider here, so no session has
// credentials and this is never made.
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
