// Stand-in for the VPN SDK's partner-backend client (UnifiedSdk.getBackend()): there is no VPN
// provider here, so login and the countries list fail with "VPN service is unavailable".
package unified.vpn.sdk;

public final class Backend {

    Backend() {}

    public void login(AuthMethod authMethod, Callback<User> callback) {
        UnifiedSdk.fail(callback, "login (" + authMethod + ")");
    }

    public void countries(Callback<AvailableCountries> callback) {
        UnifiedSdk.fail(callback, "the countries list");
    }
}
