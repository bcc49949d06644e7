// Stand-in for the VPN SDK interface unified.vpn.sdk.Callback: there is no VPN provider here, so
// requests answer with failure (see UnifiedSdk).
package unified.vpn.sdk;

public interface Callback<T> {
    void success(T result);

    void failure(VpnException error);
}
