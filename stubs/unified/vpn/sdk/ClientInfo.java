// Stand-in for the VPN SDK class unified.vpn.sdk.ClientInfo: there is no VPN provider here; it only
// records the carrier id and backend URLs the app configures.
package unified.vpn.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ClientInfo {

    private final String carrierId;
    private final List<String> urls;

    private ClientInfo(String carrierId, List<String> urls) {
        this.carrierId = carrierId;
        this.urls = Collections.unmodifiableList(new ArrayList<>(urls));
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "ClientInfo(carrierId=" + carrierId + ", urls=" + urls + ")";
    }

    public static final class Builder {

        private String carrierId = "";
        private final List<String> urls = new ArrayList<>();

        private Builder() {}

        public Builder carrierId(String carrierId) {
            this.carrierId = carrierId;
            return this;
        }

        public Builder addUrl(String url) {
            urls.add(url);
            return this;
        }

        public ClientInfo build() {
            return new ClientInfo(carrierId, urls);
        }
    }
}
