// Stand-in for the VPN SDK's server entry in a session's credentials: a server of the stand-in's
// list (see Backend).
package unified.vpn.sdk;

public final class Server {

    private final String country;
    private final String address;

    Server(String country, String address) {
        this.country = country;
        this.address = address;
    }

    /** Country code of the server, or null when unknown. */
    public String getCountry() {
        return country;
    }

    public String getAddress() {
        return address;
    }
}
