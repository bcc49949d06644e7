// Stand-in for the VPN SDK class unified.vpn.sdk.FireshieldCategoryRule: there is no VPN provider
// here; it only records which domains belong to a category.
package unified.vpn.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FireshieldCategoryRule {

    private final String category;
    private final List<String> domains;

    private FireshieldCategoryRule(String category, List<String> domains) {
        this.category = category;
        this.domains = Collections.unmodifiableList(new ArrayList<>(domains));
    }

    @Override
    public String toString() {
        return category + " <- " + domains.size() + " domains";
    }

    public static final class Builder {

        private Builder() {}

        public static FireshieldCategoryRule fromDomains(String category, List<String> domains) {
            return new FireshieldCategoryRule(category, domains);
        }
    }
}
