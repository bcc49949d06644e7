// Stand-in for the VPN SDK class unified.vpn.sdk.SessionConfig: it records the options the app
// chooses; the stand-in session uses the country and logs the rest (there is no real tunnel).
package unified.vpn.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SessionConfig {

    private final String country;
    private final String reason;
    private final String transport;
    private final List<String> transportFallback;
    private final List<String> appsIncluded;
    private final List<String> appsExcluded;
    private final FireshieldConfig fireshieldConfig;
    private final List<TrafficRule> dnsRules;

    private SessionConfig(Builder builder) {
        country = builder.country;
        reason = builder.reason;
        transport = builder.transport;
        transportFallback = Collections.unmodifiableList(new ArrayList<>(builder.transportFallback));
        appsIncluded = Collections.unmodifiableList(new ArrayList<>(builder.appsIncluded));
        appsExcluded = Collections.unmodifiableList(new ArrayList<>(builder.appsExcluded));
        fireshieldConfig = builder.fireshieldConfig;
        dnsRules = Collections.unmodifiableList(new ArrayList<>(builder.dnsRules));
    }

    String getCountry() {
        return country;
    }

    @Override
    public String toString() {
        return "SessionConfig(country=" + country + ", reason=" + reason + ", transport=" + transport
                + ", fallback=" + transportFallback + ", apps=" + appsIncluded
                + ", exceptApps=" + appsExcluded + ", fireshield=" + fireshieldConfig
                + ", dnsRules=" + dnsRules + ")";
    }

    /** Each setter changes this builder and returns it, so its result may be ignored. */
    public static final class Builder {

        private String country = "";
        private String reason = "";
        private String transport = "";
        private final List<String> transportFallback = new ArrayList<>();
        private final List<String> appsIncluded = new ArrayList<>();
        private final List<String> appsExcluded = new ArrayList<>();
        private FireshieldConfig fireshieldConfig;
        private final List<TrafficRule> dnsRules = new ArrayList<>();

        public Builder withCountry(String country) {
            this.country = country;
            return this;
        }

        public Builder withReason(String reason) {
            this.reason = reason;
            return this;
        }

        public Builder withTransport(String transport) {
            this.transport = transport;
            return this;
        }

        public Builder withTransportFallback(List<String> transports) {
            transportFallback.clear();
            transportFallback.addAll(transports);
            return this;
        }

        public Builder forApps(List<String> packageNames) {
            appsIncluded.clear();
            appsIncluded.addAll(packageNames);
            return this;
        }

        public Builder exceptApps(List<String> packageNames) {
            appsExcluded.clear();
            appsExcluded.addAll(packageNames);
            return this;
        }

        public Builder withFireshieldConfig(FireshieldConfig config) {
            this.fireshieldConfig = config;
            return this;
        }

        public Builder addDnsRule(TrafficRule rule) {
            dnsRules.add(rule);
            return this;
        }

        public SessionConfig build() {
            return new SessionConfig(this);
        }
    }
}
