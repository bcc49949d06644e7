// Stand-in for the VPN SDK class unified.vpn.sdk.FireshieldCategory: there is no VPN provider here;
// it only records what the app asks to do with a category.
package unified.vpn.sdk;

public final class FireshieldCategory {

    private final String category;
    private final String action;

    private FireshieldCategory(String category, String action) {
        this.category = category;
        this.action = action;
    }

    @Override
    public String toString() {
        return action + " " + category;
    }

    public static final class Builder {

        private Builder() {}

        /** A category whose traffic is blocked. */
        public static FireshieldCategory block(String category) {
            return new FireshieldCategory(category, "block");
        }
    }
}
