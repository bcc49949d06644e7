// Stand-in for the VPN SDK's partner-backend client (UnifiedSdk.getBackend()): there is no VPN
// provider here, so any sign-in succeeds and the countries are the ones of the server list it holds
// (addresses from the documentation range 203.0.113.0/24; nothing connects to them).
package unified.vpn.sdk;

import java.util.ArrayList;
import java.util.List;

public final class Backend {

    /** Country code, then the address of that country's server. */
    private static final String[][] SERVERS = {
            {"us", "203.0.113.10"}, {"gb", "203.0.113.20"}, {"de", "203.0.113.30"}, {"fr", "203.0.113.40"},
            {"nl", "203.0.113.50"}, {"ca", "203.0.113.60"}, {"jp", "203.0.113.70"}, {"sg", "203.0.113.80"},
    };

    Backend() {}

    public void login(AuthMethod authMethod, Callback<User> callback) {
        UnifiedSdk.success(callback, new User());
    }

    public void countries(Callback<AvailableCountries> callback) {
        List<Country> countries = new ArrayList<>();
        for (String[] server : SERVERS) countries.add(new Country(server[0]));
        UnifiedSdk.success(callback, new AvailableCountries(countries));
    }

    /** The server of a country, the first one for no country, or null for a country not listed. */
    static Server server(String country) {
        for (String[] server : SERVERS) {
            if (country.isEmpty() || server[0].equalsIgnoreCase(country)) return new Server(server[0], server[1]);
        }
        return null;
    }
}
