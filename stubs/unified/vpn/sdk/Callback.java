// Stand-in for the VPN SDK interface unified.vpn.sdk.Callback: the stand-in answers on the
// main thread (see UnifiedSdk).
package unified.vpn.sdk;

public interface Callback<T> {
    void success(T result);

    void failure(VpnException error);
}
