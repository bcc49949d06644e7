// Stand-in for the VPN SDK class unified.vpn.sdk.Country: a country of the stand-in's
// server list (see Backend).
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
