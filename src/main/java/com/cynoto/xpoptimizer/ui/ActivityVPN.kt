/*
 * Runs a VPN screen. It registers the SDK transports, logs in anonymously, fetches the available
 * countries and settles on a location before subscribing to state and traffic callbacks. The
 * stored location in Prefs is shared state: the default-location logic, the picker dialog and the
 * server lookup all write it, and connectOrReconnect reads it. A connection combines that
 * location, per-app allow and deny lists read from the Database on an IO coroutine, and optional
 * ad-host blocking, then starts or restarts the VPN depending on the current state. Each show*
 * method swaps the button's visible child and its click listener, so what a tap does follows the
 * last show* call.
 */
package com.cynoto.xpoptimizer.ui

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.format.Formatter
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.databases.Database
import com.cynoto.xpoptimizer.databinding.ActivityVpnBinding
import com.cynoto.xpoptimizer.databinding.ItemLocationBinding
import com.cynoto.xpoptimizer.retrofit.ip_api.PlaceHolderAPIClasses
import com.cynoto.xpoptimizer.retrofit.ip_api.RetrofitManager
import com.cynoto.xpoptimizer.utils.Prefs
import com.cynoto.xpoptimizer.utils.RVAdapter
import com.cynoto.xpoptimizer.utils.Utils
import com.cynoto.xpoptimizer.utils.UtilsFilesLoader
import com.cynoto.xpoptimizer.utils.bindFastScroll
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.random.Random
import unified.vpn.sdk.AuthMethod
import unified.vpn.sdk.AvailableCountries
import unified.vpn.sdk.Callback
import unified.vpn.sdk.ClientInfo
import unified.vpn.sdk.CompletableCallback
import unified.vpn.sdk.Country
import unified.vpn.sdk.FireshieldCategory
import unified.vpn.sdk.FireshieldCategoryRule
import unified.vpn.sdk.FireshieldConfig
import unified.vpn.sdk.HydraTransportConfig
import unified.vpn.sdk.HydraVpnTransportException
import unified.vpn.sdk.OpenVpnTransportConfig
import unified.vpn.sdk.OpenVpnTransportException
import unified.vpn.sdk.SessionConfig
import unified.vpn.sdk.SessionInfo
import unified.vpn.sdk.TrafficListener
import unified.vpn.sdk.TrafficRule
import unified.vpn.sdk.TransportConfig
import unified.vpn.sdk.UnifiedSdk
import unified.vpn.sdk.User
import unified.vpn.sdk.VpnException
import unified.vpn.sdk.VpnState
import unified.vpn.sdk.VpnStateListener

/**
 * The listener interfaces take effect only after the countries request finishes, whether it
 * succeeds or fails, and are removed in onDestroy. If login fails, they are never registered, so
 * state and traffic updates never reach this screen.
 */
class ActivityVPN : AppCompatActivity(), VpnStateListener, TrafficListener {
    /**
     * Assigned in onCreate only after UnifiedSdk.update has been called, so touching it earlier
     * throws an uninitialized-property error.
     */
    lateinit var sdk: UnifiedSdk
    /**
     * The result is ignored. Any return from the app chooser triggers a reconnect, so changed
     * per-app settings take effect at once.
     */
    private val arlChooseApps = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        connectOrReconnect()
    }

    companion object {
        private const val BASE_URL = "https://backend.northghost.com"
        private const val CARRIER_ID = "YOUR_CARRIER_ID"
        /**
         * Built once in the companion object and shared by every instance of the activity;
         * getInstance receives this same object.
         */
        val vpnClientInfo: ClientInfo = ClientInfo.newBuilder()
            .carrierId(CARRIER_ID)
            .addUrl(BASE_URL)
            .build()
    }

    lateinit var binding: ActivityVpnBinding

    /**
     * The order matters: the binding must exist before any view is touched, and update must run
     * before getInstance so the SDK knows the transports.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVpnBinding.inflate(layoutInflater)
        Utils.setContent(this, binding.root)
        // Both callbacks are empty, so a failed transport update is silent. The three transports
        // registered here line up with the fallback names used when building a session.
        UnifiedSdk.update(mutableListOf<TransportConfig>().apply {
            add(HydraTransportConfig.create())
            add(OpenVpnTransportConfig.tcp())
            add(OpenVpnTransportConfig.udp())
        }, object : CompletableCallback {
            override fun complete() {}

            override fun error(exception: VpnException) {}
        })
        sdk = UnifiedSdk.getInstance(vpnClientInfo)
        // The switch stays disabled and dimmed until the ad-host list arrives, so blocking can't
        // be turned on while adHosts is still empty.
        binding.scAdsBlocking.isEnabled = false
        binding.scAdsBlocking.alpha = 0.5F
        UtilsFilesLoader().loadAdHosts(this) {
            adHosts = it
            binding.scAdsBlocking.isEnabled = true
            binding.scAdsBlocking.alpha = 1.0F
            // Attached only after loading, and fires on both check and uncheck, so every toggle
            // rebuilds the session with or without blocking.
            binding.scAdsBlocking.setOnCheckedChangeListener { compoundButton: CompoundButton, b: Boolean -> connectOrReconnect() }
        }
        binding.bChooseApps.setOnClickListener { arlChooseApps.launch(Intent(this, ActivityVPNChooseApps::class.java)) }
        // Shows a spinner with no click action until a VPN state callback or an error replaces it.
        showConnecting(false)
        // A login failure goes to showError. The location row and the state listeners are then
        // never set up.
        sdk.backend.login(AuthMethod.anonymous(), object : Callback<User> {
            override fun success(user: User) {
                sdk.backend.countries(object : Callback<AvailableCountries> {
                    override fun success(ac: AvailableCountries) {
                        // Set only once the country list is known, so the picker always has data;
                        // each tap builds a fresh RecyclerView and dialog.
                        binding.llChooseLocation.setOnClickListener {
                            val rv = RecyclerView(this@ActivityVPN)
                            rv.layoutManager = LinearLayoutManager(this@ActivityVPN)
                            val dialog = AlertDialog.Builder(this@ActivityVPN)
                                .setView(rv)
                                .setNegativeButton(android.R.string.cancel) { dialog, which -> }
                                .create()
                            // The adapter keeps the dialog so that choosing a row can close it.
                            rv.adapter = AdapterLocations(dialog, ac.countries)
                            rv.bindFastScroll()
                            // Skips showing the dialog while the activity is finishing.
                            if (!this@ActivityVPN.isFinishing) dialog.show()
                        }

                        // An empty stored location means none has been chosen yet, so only then is
                        // a default derived from the IP lookup; otherwise the saved choice is
                        // shown.
                        if (Prefs.vpnLocation(this@ActivityVPN).isEmpty()) {
                            // The lookup runs on the io scheduler and delivers onNext and onError
                            // on the main thread, where views can be updated.
                            RetrofitManager.api.getInfoIp().subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : DisposableObserver<PlaceHolderAPIClasses.ResponseGetInfoIp>() {
                                    override fun onNext(responseGetInfoIp: PlaceHolderAPIClasses.ResponseGetInfoIp) {
                                        // Users located in KZ get Germany as the default location when it is available
                                        if (responseGetInfoIp.location != null
                                            && responseGetInfoIp.location?.country != null
                                            && responseGetInfoIp.location?.country?.code.equals("KZ", true)
                                        ) {
                                            // The flag stops the search at the first match. For a
                                            // list [us, de, gb], "de" is picked; for [us, gb],
                                            // nothing matches and the first entry, "us", is used.
                                            var set = false
                                            ac.countries.forEach { country ->
                                                if (!set) {
                                                    if (country.country.equals("de", true)) {
                                                        updateSelectedCountryGUI(country.country)
                                                        set = true
                                                    }
                                                }
                                            }
                                            if (!set) updateSelectedCountryGUI(ac.countries[0].country)
                                        } else {
                                            updateSelectedCountryGUI(ac.countries[0].country)
                                        }
                                        binding.llChooseLocation.visibility = View.VISIBLE
                                    }

                                    // A failed lookup falls back to the first country in the list.
                                    override fun onError(e: Throwable) {
                                        updateSelectedCountryGUI(ac.countries[0].country)
                                        binding.llChooseLocation.visibility = View.VISIBLE
                                    }

                                    override fun onComplete() {}
                                })
                        } else {
                            updateSelectedCountryGUI(Prefs.vpnLocation(this@ActivityVPN))
                            binding.llChooseLocation.visibility = View.VISIBLE
                        }
                        // Registered only after the location has been set up, so state callbacks
                        // that redraw the button arrive once the screen is ready.
                        UnifiedSdk.addVpnStateListener(this@ActivityVPN)
                        UnifiedSdk.addTrafficListener(this@ActivityVPN)
                    }

                    // Without countries the location row is hidden, yet the listeners are still
                    // added so the connect button reacts to VPN state.
                    override fun failure(error: VpnException) {
                        binding.llChooseLocation.visibility = View.INVISIBLE
                        UnifiedSdk.addVpnStateListener(this@ActivityVPN)
                        UnifiedSdk.addTrafficListener(this@ActivityVPN)
                    }
                })
            }

            override fun failure(error: VpnException) {
                showError(error)
            }
        })
        binding.ivBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
    }

    fun updateSelectedCountryGUI(selectedCountry: String, ip: String = "") {
        Prefs.vpnLocation(this, selectedCountry)
        binding.ivChooseLocationFlag.setImageResource(getFlagResource(Prefs.vpnLocation(this)))
        binding.tvChooseLocationName.text = getCountryName(Prefs.vpnLocation(this)).toString() + if (ip.isEmpty()) "" else " ($ip)"
    }

    /**
     * A null error comes from vpnStateChanged's ERROR case. Each branch logs under its own tag,
     * then the button resets to connect, so a tap retries with the current settings.
     */
    fun showError(error: VpnException?) {
        if (error is HydraVpnTransportException) {
            Log.d("xpoas 1", "${error.code}\n${error.message}")
        } else if (error is OpenVpnTransportException) {
            Log.d("xpoas 2", "${error.code}\n${error.message}")
        } else if (error != null) {
            Log.d("xpoas 3 " + error.javaClass.name, error.message.toString())
        } else {
            Log.d("xpoas null", "error")
        }
        binding.tvStatus.text = getString(R.string.error)
        binding.pbButtonLoading.visibility = View.GONE
        binding.tvButtonConnect.visibility = View.VISIBLE
        binding.ivButtonDisconnect.visibility = View.GONE
        binding.flButton.setOnClickListener { connectOrReconnect() }
    }

    /**
     * The button now stops the VPN. getIpServer then may overwrite the stored location with the
     * connected server's country and show its address.
     */
    fun showConnected() {
        binding.tvStatus.text = getString(R.string.connected)
        binding.pbButtonLoading.visibility = View.GONE
        binding.tvButtonConnect.visibility = View.GONE
        binding.ivButtonDisconnect.visibility = View.VISIBLE
        binding.flButton.setOnClickListener {
            sdk.vpn.stop("m_ui", object : CompletableCallback {
                override fun complete() {
                    showDisconnected()
                }

                override fun error(error: VpnException) {
                    showError(error)
                }
            })
        }
        getIpServer()
    }

    /**
     * The label switches back to connect and a tap starts a new session.
     */
    fun showDisconnected() {
        binding.tvStatus.text = getString(R.string.disconnected)
        binding.pbButtonLoading.visibility = View.GONE
        binding.tvButtonConnect.visibility = View.VISIBLE
        binding.ivButtonDisconnect.visibility = View.GONE
        binding.flButton.setOnClickListener { connectOrReconnect() }
    }

    /**
     * When isMayStop is true, a tap cancels an in-progress connection through vpn.stop. When it is
     * false, the listener is cleared and taps do nothing.
     */
    private fun showConnecting(isMayStop: Boolean) {
        binding.pbButtonLoading.visibility = View.VISIBLE
        binding.tvButtonConnect.visibility = View.GONE
        binding.ivButtonDisconnect.visibility = View.GONE
        if (isMayStop) binding.flButton.setOnClickListener {
            sdk.vpn.stop("m_ui", object : CompletableCallback {
                override fun complete() {
                    showDisconnected()
                }

                override fun error(error: VpnException) {
                    showError(error)
                }
            })
        } else binding.flButton.setOnClickListener(null)
    }

    /**
     * Clears the click listener, so taps do nothing until the next state callback.
     */
    private fun showDisconnecting() {
        binding.pbButtonLoading.visibility = View.VISIBLE
        binding.tvButtonConnect.visibility = View.GONE
        binding.ivButtonDisconnect.visibility = View.GONE
        binding.flButton.setOnClickListener(null)
    }

    /**
     * Empty until loadAdHosts delivers the list; the ad-blocking switch stays disabled until then.
     */
    private var adHosts: List<String> = ArrayList()
    /**
     * Shows an uncancellable spinner, gathers the app lists in the background, then builds and
     * applies a session on the main thread. The country comes from Prefs at this moment, so the
     * picker must store its choice before calling this.
     */
    private fun connectOrReconnect() {
        showConnecting(false)
        getAppsForVPN { apps_allowed, apps_blocked ->
            val sessionConfig = SessionConfig.Builder().withCountry(Prefs.vpnLocation(this))
                .withReason("m_ui")
                .withTransportFallback(listOf("hydra", "openvpn_tcp", "openvpn_udp", "OpenVpnTransport"))
                .withTransport("hydra")
                .forApps(apps_allowed)
                .exceptApps(apps_blocked)
            // The switch state is read at connect time, so the blocking mode is fixed per session
            // and a toggle only applies through the reconnect that the toggle's listener triggers.
            if (binding.scAdsBlocking.isChecked) {
                // Ad blocking uses either a Fireshield category rule or a DNS block rule, chosen at random
                if (Random.nextBoolean()) {
                    sessionConfig.withFireshieldConfig(
                        FireshieldConfig.Builder().enabled(true).addService("ip").addCategory(
                            FireshieldCategory.Builder.block("unsafe:malware")
                        ).addCategoryRule(
                            FireshieldCategoryRule.Builder.fromDomains(
                                "unsafe:malware",
                                adHosts
                            )
                        ).build()
                    )
                } else {
                    // The alternative branch blocks DNS resolution of the same ad-host domains.
                    sessionConfig.addDnsRule(TrafficRule.Builder.blockDns().fromDomains(adHosts))
                }
            }
            // The current state decides between restarting and starting. CONNECTED, DISCONNECTING
            // and every CONNECTING_* state restart so the new config replaces the live one; IDLE,
            // PAUSED, ERROR and any other state start fresh.
            UnifiedSdk.getVpnState(object : Callback<VpnState> {
                override fun success(state: VpnState) {
                    when (state) {
                        VpnState.CONNECTED,
                        VpnState.DISCONNECTING,
                        VpnState.CONNECTING_CREDENTIALS,
                        VpnState.CONNECTING_PERMISSIONS,
                        VpnState.CONNECTING_VPN -> {
                            sdk.vpn.restart(sessionConfig.build(), object : CompletableCallback {
                                override fun complete() {
                                    showConnected()
                                }

                                override fun error(error: VpnException) {
                                    showError(error)
                                }
                            })
                        }
                        else -> {
                            sdk.vpn.start(sessionConfig.build(), object : CompletableCallback {
                                override fun complete() {
                                    showConnected()
                                }

                                override fun error(error: VpnException) {
                                    showError(error)
                                }
                            })
                        }
                    }
                }

                // If the state can't be read, a plain start is attempted.
                override fun failure(error: VpnException) {
                    sdk.vpn.start(sessionConfig.build(), object : CompletableCallback {
                        override fun complete() {
                            showConnected()
                        }
                        override fun error(error: VpnException) {
                            showError(error)
                        }
                    })
                }
            })
        }
    }

    /**
     * Removes both listeners so the SDK stops calling into a destroyed activity and its views.
     */
    override fun onDestroy() {
        super.onDestroy()
        UnifiedSdk.removeVpnStateListener(this)
        UnifiedSdk.removeTrafficListener(this)
    }

    /**
     * In-progress connecting states allow the user to cancel, UNKNOWN shows a spinner that can't
     * be tapped, and PAUSED is drawn the same as IDLE.
     */
    override fun vpnStateChanged(state: VpnState) {
        when (state) {
            VpnState.CONNECTED -> showConnected()
            VpnState.ERROR -> showError(null)
            VpnState.DISCONNECTING -> showDisconnecting()
            VpnState.CONNECTING_CREDENTIALS,
            VpnState.CONNECTING_PERMISSIONS,
            VpnState.CONNECTING_VPN -> showConnecting(true)
            VpnState.IDLE -> showDisconnected()
            VpnState.UNKNOWN -> showConnecting(false)
            VpnState.PAUSED -> showDisconnected()
            else -> {}
        }
    }

    /**
     * SDK-reported errors take the same path as start and stop failures, resetting the button to
     * connect.
     */
    override fun vpnError(error: VpnException) {
        showError(error)
    }

    /**
     * Both counts are formatted for display by the platform Formatter, which picks the unit.
     */
    override fun onTrafficUpdate(txBytes: Long, rxBytes: Long) {
        binding.tvTrafficUpload.text = Formatter.formatFileSize(this, txBytes)
        binding.tvTrafficDownload.text = Formatter.formatFileSize(this, rxBytes)
    }

    /**
     * Keys are matched exactly, so only lowercase two-letter codes hit. "DE" or any unlisted code
     * returns 0.
     */
    private fun getFlagResource(selectedLoc: String) = when (selectedLoc) {
        "au" -> R.drawable.ic_flag_au
        "bg" -> R.drawable.ic_flag_bg
        "br" -> R.drawable.ic_flag_br
        "ca" -> R.drawable.ic_flag_ca
        "ch" -> R.drawable.ic_flag_ch
        "cz" -> R.drawable.ic_flag_cz
        "de" -> R.drawable.ic_flag_de
        "dk" -> R.drawable.ic_flag_dk
        "es" -> R.drawable.ic_flag_es
        "fr" -> R.drawable.ic_flag_fr
        "gb" -> R.drawable.ic_flag_gb
        "hk" -> R.drawable.ic_flag_hk
        "ie" -> R.drawable.ic_flag_ie
        "it" -> R.drawable.ic_flag_it
        "jp" -> R.drawable.ic_flag_jp
        "mx" -> R.drawable.ic_flag_mx
        "nl" -> R.drawable.ic_flag_nl
        "no" -> R.drawable.ic_flag_no
        "ro" -> R.drawable.ic_flag_ro
        "ru" -> R.drawable.ic_flag_ru
        "se" -> R.drawable.ic_flag_se
        "sg" -> R.drawable.ic_flag_sg
        "tr" -> R.drawable.ic_flag_tr
        "ua" -> R.drawable.ic_flag_ua
        "us" -> R.drawable.ic_flag_us
        else -> 0
    }

    /**
     * Uses the same exact-match keys as getFlagResource, returning an empty name for any code not
     * listed.
     */
    private fun getCountryName(selectedLoc: String) = when (selectedLoc) {
        "au" -> "Australia"
        "bg" -> "Bulgaria"
        "br" -> "Brazil"
        "ca" -> "Canada"
        "ch" -> "Switzerland"
        "cz" -> "Czech Republic"
        "de" -> "Germany"
        "dk" -> "Denmark"
        "es" -> "Spain"
        "fr" -> "France"
        "gb" -> "United Kingdom"
        "hk" -> "Hong Kong"
        "ie" -> "Ireland"
        "it" -> "Italy"
        "jp" -> "Japan"
        "mx" -> "Mexico"
        "nl" -> "Netherlands"
        "no" -> "Norway"
        "ro" -> "Romania"
        "ru" -> "Russian Federation"
        "se" -> "Sweden"
        "sg" -> "Singapore"
        "tr" -> "Turkey"
        "ua" -> "Ukraine"
        "us" -> "United States"
        else -> ""
    }

    /**
     * Lists the countries from the backend in the order received and closes the given dialog once
     * a row is chosen.
     */
    inner class AdapterLocations(
        private val dialog: AlertDialog,
        private val locations: List<Country>
    ) : RVAdapter<AdapterLocations.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(ItemLocationBinding.inflate(layoutInflater, parent, false))
        }

        override fun onBind(vh: ViewHolder, position: Int) = vh.bind(position)

        override fun getItemCount() = locations.size

        /**
         * Declared inner so bind can reach the adapter's locations and dialog as well as the
         * activity's helpers.
         */
        inner class ViewHolder(private val item: ItemLocationBinding) : RecyclerView.ViewHolder(item.root) {
            fun bind(position: Int) {
                // The row's flag and name both derive from the same country code, so an unlisted
                // code shows no flag and a blank name.
                item.ivFlag.setImageResource(getFlagResource(locations[position].country))
                item.tvName.text = getCountryName(locations[position].country)
                // Saves the choice, closes the dialog and reconnects at once, so the new country
                // applies without another tap.
                item.root.setOnClickListener {
                    updateSelectedCountryGUI(locations[position].country)
                    dialog.cancel()
                    connectOrReconnect()
                }
            }
        }

        /**
         * The raw country code, not the display name, is returned as the item's title.
         */
        override fun getTitleForItemByPosition(position: Int) = locations[position].country
    }

    /**
     * Runs on an IO coroutine because it queries the package manager and the Database once per
     * app. Before Android R it scans all installed apps; from R on, it scans only the packages
     * that own launcher activities. An app is blocked only when it has a row whose isAppVPNEnabled
     * is false; apps without a row are allowed.
     */
    private fun getAppsForVPN(callback: (List<String>, List<String>) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            val arr_apps: List<ApplicationInfo> = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
            } else {
                val mainIntent = Intent(Intent.ACTION_MAIN, null)
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER)
                ArrayList<ApplicationInfo>().apply {
                    // Each launcher activity contributes its owning ApplicationInfo, so a package
                    // with several launcher activities appears more than once.
                    addAll(packageManager.queryIntentActivities(mainIntent, 0).map { it.activityInfo.applicationInfo })
                }
            }
            val apps_allowed = mutableListOf<String>()
            val apps_blocked = mutableListOf<String>()
            arr_apps.forEach { app ->
                val dbApp = Database.getInstance(applicationContext).daoApps().findByPackageName(app.packageName)
                if (dbApp != null && !dbApp.isAppVPNEnabled) {
                    apps_blocked.add(app.packageName)
                } else apps_allowed.add(app.packageName)
            }

            // Switches back to the main thread so the callback can touch views and call the SDK.
            withContext(Dispatchers.Main) { callback(apps_allowed, apps_blocked) }
        }
    }

    /**
     * Runs only when the state is CONNECTED. It takes the first server's country and address from
     * the session credentials; both failure callbacks are empty, leaving the label unchanged.
     */
    private fun getIpServer() {
        UnifiedSdk.getVpnState(object : Callback<VpnState> {
            override fun success(vpnState: VpnState) {
                if (vpnState == VpnState.CONNECTED) {
                    UnifiedSdk.getStatus(object : Callback<SessionInfo> {
                        override fun success(sessionInfo: SessionInfo) {
                            if (sessionInfo.credentials != null
                                && sessionInfo.credentials.servers.isNotEmpty()
                            ) {
                                // A null country skips the update, so a server without a country
                                // never clears the stored location.
                                sessionInfo.credentials.servers[0].country?.let {
                                    updateSelectedCountryGUI(it, sessionInfo.credentials.servers[0].address)
                                }
                            }
                        }

                        override fun failure(error: VpnException) {}
                    })
                }
            }

            override fun failure(error: VpnException) {}
        })
    }
}
