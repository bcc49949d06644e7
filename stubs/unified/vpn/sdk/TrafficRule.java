// Stand-in for the VPN SDK class unified.vpn.sdk.TrafficRule: there is no VPN provider here; it
// only records which domains a rule applies to and what it does with them.
package unified.vpn.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TrafficRule {

    private final String action;
    private final List<String> domains;

    private TrafficRule(String action, List<String> domains) {
        this.action = action;
        this.domains = Collections.unmodifiableList(new ArrayList<>(domains));
    }

    @Override
    public String toString() {
        return action + " " + domains.size() + " domains";
    }

    public static final class Builder {

        private final String action;

        private Builder(String action) {
            this.action = action;
        }

        /** Starts a rule whose domains are blocked at DNS level. */
        public static Builder blockDns() {
            return new Builder("block_dns");
        }

        public TrafficRule fromDomains(List<String> domains) {
            return new TrafficRule(action, domains);
        }
    }
}
