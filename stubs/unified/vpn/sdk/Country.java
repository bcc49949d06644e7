// Stand-in for the VPN SDK class unified.vpn.sdk.Country: there is no VPN provider here, so the
// countries list never loads and no Country is ever made.
package unified.vpn.sdk;

public final class Country {

    private final String country;

    Country(String country) {
        this.country = country;
    }

    /** Lowercase two-letter country code. */
    public String getCountry() {
        return country;
    }
}
