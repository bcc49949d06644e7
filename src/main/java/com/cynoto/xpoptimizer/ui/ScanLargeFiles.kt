/*
 * Runs one large-file scan for ActivityLargeFiles and reports it through a Listener, switching to
 * the main dispatcher for each UI step. It starts the scan interstitial, clears the shared files
 * list, walks the internal path and then the removable one (each only when non-null), and passes
 * every visited path to updateProgress. It then sorts the results and waits until the interstitial
 * stops loading. Only after that is a native banner requested. The banner's callback either builds
 * the RecyclerView for the found files or reports that none were found and closes the screen.
 */
package com.cynoto.xpoptimizer.ui

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.utils.Prefs
import com.cynoto.xpoptimizer.utils.Utils.SortFiles.sortByPrefs
import com.cynoto.xpoptimizer.utils.UtilsAds
import com.cynoto.xpoptimizer.utils.UtilsStorage
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The scanning and sorting run on the caller's dispatcher. Only the interstitial start, the
 * progress text and the ad and list setup move to Dispatchers.Main.
 */
suspend fun scanLargeFiles(files: ActivityLargeFiles, listener: Listener) {
    withContext(Dispatchers.Main) {
        LoadScanInterstitial(files)(this)
    }

    // Without this, entries from an earlier scan would stay in the list and be sorted together
    // with the new ones.
    files.files.clear() // Zera a lista antes de iniciar uma nova varredura

    // Iniciar a varredura no caminho padrão
    val pathSdCard = UtilsStorage.pathInternalSDCard(files)
    if (pathSdCard != null) {
        val path = File(pathSdCard)
        // Progress always shows 0 plus the current file path.
        files.scanFiles(path) { filePath ->
            // Atualiza a UI com o arquivo atual
            updateProgress(listener, files, filePath.toString())
        }
    }

    // Iniciar a varredura no caminho removível (SD card removível)
    val pathRemovingSdCard = UtilsStorage.pathRemovingSDCard(files)
    // Both roots feed the same list, so a device without a removable card keeps only the internal
    // results.
    if (pathRemovingSdCard != null) {
        val path = File(pathRemovingSdCard)
        files.scanFiles(path) { filePath ->
            // Atualiza a UI com o arquivo atual
            updateProgress(listener, files, filePath.toString())
        }
    }

    // Após a varredura, ordena os arquivos de acordo com as preferências
    files.files.sortByPrefs(files)

    // Atualiza a interface após a varredura
    withContext(Dispatchers.Main) {
        // Exibe o status após a varredura
        listener.onUpdateProgress(0, files.getString(R.string.scanning))
    }

    // Aguarda o fim do carregamento do intersticial
    while (true) {
        // The loop checks the loading flag again and again with no pause. It leaves through the
        // break the first time the flag reports not loading, so the banner is requested once.
        if (!UtilsAds.isLoadingInterstitial(files, files.getString(R.string.admob_ad_unit_id_ia_large_files))) {
            // Carrega o banner nativo e chama onComplete após o carregamento
            withContext(Dispatchers.Main) {
                UtilsAds.loadAdNativeBanner(
                    files,
                    files.getString(R.string.admob_ad_unit_id_native_large_files),
                    files.binding.flContainerNativeBanner,
                    true
                ) { success, naAdMob, naYandex, nalYandex ->
                    files.naAdMob?.destroy()
                    files.naAdMob = naAdMob
                    files.naYandex = naYandex
                    files.nalYandex = nalYandex
                    if (files.files.isNotEmpty()) {
                        listener.onComplete {
                            files.updateButtonDeleteText()

                            // Atualiza a UI do RecyclerView
                            val isViewList = Prefs.isViewList(files)
                            // Example: a 1080x2340 screen has width <= height, so list mode gets
                            // one column and grid mode gets 3 spans. At 2340x1080, list mode gets
                            // 2 columns and grid mode gets 4 spans.
                            if (isViewList) {
                                if (files.windowManager.defaultDisplay.width <=
                                    files.windowManager.defaultDisplay.height
                                ) {
                                    files.binding.rv.layoutManager = LinearLayoutManager(
                                        files,
                                        RecyclerView.VERTICAL,
                                        false
                                    )
                                } else {
                                    files.binding.rv.layoutManager =
                                        GridLayoutManager(files, 2, RecyclerView.VERTICAL, false)
                                }
                            } else {
                                val spa =
                                    if (files.windowManager.defaultDisplay.width <=
                                        files.windowManager.defaultDisplay.height
                                    ) {
                                        3
                                    } else {
                                        4
                                    }
                                files.binding.rv.layoutManager =
                                    GridLayoutManager(files, spa, RecyclerView.VERTICAL, false)
                            }
                            // A new adapter is built on every completed scan. The interstitial is
                            // shown only after the list is set up.
                            files.binding.rv.adapter = files.AdapterLargeFiles()
                            UtilsAds.showInterstitial(
                                files,
                                files.getString(R.string.admob_ad_unit_id_ia_large_files)
                            )
                        }
                    } else {
                        // When nothing was found, this message replaces the scanning text first.
                        // onComplete then shows the interstitial and finishes the activity.
                        listener.onUpdateProgress(
                            0,
                            files.getString(R.string.no_large_files_found_on_your_device)
                        )
                        listener.onComplete {
                            UtilsAds.showInterstitial(
                                files,
                                files.getString(R.string.admob_ad_unit_id_ia_large_files)
                            )
                            files.finish()
                        }
                    }
                }
            }
            break
        }
    }
}

/**
 * Called for each path that scanFiles passes to its callback. The text is the scanning label, a
 * newline, then the path, and the numeric argument is always 0.
 */
suspend fun updateProgress(listener: Listener, files: ActivityLargeFiles, filePath: String?) {
    withContext(Dispatchers.Main) {
        // Mostra o arquivo atual na UI durante a varredura
        listener.onUpdateProgress(
            0,
            files.getString(R.string.scanning) + "\n" + filePath
        )
    }
}
