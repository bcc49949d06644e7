package com.cynoto.xpoptimizer.ui

import android.view.View
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.utils.UtilsAds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

private suspend fun prepareScanningAfterDeleting(apps: ActivityCheckApps) {
    withContext(Dispatchers.Main) {
        apps.binding.layoutLoading.visibility = View.VISIBLE
        // The ad is requested before the wait so it can load while the loading layout is visible.
        apps.loadAndShowInterstitial(
            apps.getString(R.string.admob_ad_unit_id_ia_check_apps),
            apps.viewModel.countIA
        )

        // Duration is in seconds, so 3 becomes 3000 ms; delay suspends without blocking the main
        // thread, so the loading layout keeps drawing.
        delay(apps.viewModel.duration * 1000L)
    }


}
private fun notifyScanningAfterDeletingFinished(
    listener: Listener,
    apps: ActivityCheckApps
) {
    // Notificar al listener que el escaneo ha finalizado
    listener.onScanFinished(apps.apps, apps.appsNotUsedCount)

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
