package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.utils.UtilsAds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun prepareScanningAfterDeleting(apps: ActivityCheckApps) {
    withContext(Dispatchers.Main) {
        // The ad is requested before the wait so it can load while the loading screen is visible;
        // the list without the deleted app is refreshed at the same time.
        loadInterstitialThenUpdate(apps)
    }


}
private fun notifyScanningAfterDeletingFinished(
    listener: Listener,
    apps: ActivityCheckApps
) {
    // Notificar al listener que el escaneo ha finalizado
    completeAfterDeleting(apps, listener)

}

/* Prepara la pantalla, espera a que el interstitial deje de cargarse y notifica al listener */
suspend fun scanningAfterDeletingTask(apps: ActivityCheckApps, listener: Listener) {
    // Mostrar en el hilo Main antes de iniciar el escaneo
    withContext(Dispatchers.Main) {
        prepareScanningAfterDeleting(apps)
    }

    //esperar que el tiempo de presentacion termine
    while (UtilsAds.isLoadingInterstitial(apps, apps.getString(R.string.admob_ad_unit_id_ia_check_apps))) {
    }
    // Notificar resultados en el hilo principal
    withContext(Dispatchers.Main) {
        // Runs only after the loading check returns false, so results arrive after the
        // presentation wait.
        notifyScanningAfterDeletingFinished(listener,apps)
    }
}
