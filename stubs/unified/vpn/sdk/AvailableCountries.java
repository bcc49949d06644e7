// Stand-in for the VPN SDK class unified.vpn.sdk.AvailableCountries: there is no VPN provider
// here, so the countries list never loads and this is never made.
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
