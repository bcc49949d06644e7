// Stand-in for the VPN SDK class unified.vpn.sdk.FireshieldConfig: there is no VPN provider here;
// it only records the ad-blocking setup the app builds.
package unified.vpn.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FireshieldConfig {

    private final boolean enabled;
    private final List<String> services;
    private final List<FireshieldCategory> categories;
    private final List<FireshieldCategoryRule> categoryRules;

    private FireshieldConfig(Builder builder) {
        enabled = builder.enabled;
        services = Collections.unmodifiableList(new ArrayList<>(builder.services));
        categories = Collections.unmodifiableList(new ArrayList<>(builder.categories));
        categoryRules = Collections.unmodifiableList(new ArrayList<>(builder.categoryRules));
    }

    @Override
    public String toString() {
        return "FireshieldConfig(enabled=" + enabled + ", services=" + services
                + ", categories=" + categories + ", rules=" + categoryRules + ")";
    }

    public static final class Builder {

        private boolean enabled;
        private final List<String> services = new ArrayList<>();
        private final List<FireshieldCategory> categories = new ArrayList<>();
        private final List<FireshieldCategoryRule> categoryRules = new ArrayList<>();

        public Builder enabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder addService(String service) {
            services.add(service);
            return this;
        }

        public Builder addCategory(FireshieldCategory category) {
            categories.add(category);
            return this;
        }

        public Builder addCategoryRule(FireshieldCategoryRule rule) {
            categoryRules.add(rule);
            return this;
        }

        public FireshieldConfig build() {
            return new FireshieldConfig(this);
        }
    }
}
