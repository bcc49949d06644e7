// Stand-in for the VPN SDK class unified.vpn.sdk.AvailableCountries: the countries of the
// stand-in's server list (see Backend).
package unified.vpn.sdk;

import java.util.List;

public final class AvailableCountries {

    private final List<Country> countries;

    AvailableCountries(List<Country> countries) {
        this.countries = countries;
    }

    public List<Country> getCountries() {
        return countries;
    }
}
