/*
 * Binds an item's name to its row: it shows the name, makes the rename icon open a dialog for a
 * new file name, and then requests the download URI so BindDownloadUriLambda can set up sharing
 * and opening. The dialog colors a typed name red when a file in the list already uses it. OK
 * renames only when the name is non-empty and unused, and ReloadIfRenamedLambda reloads the list
 * if the name changed. The item is read by the captured position, both when the row is bound and
 * on click.
 */
package com.cynoto.xpoptimizer.ui

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import androidx.appcompat.app.AlertDialog

import com.cynoto.xpoptimizer.R

internal class BindNameLambda(
    private val holder: ActivityCloudStorage.AdapterResources.Holder,
    private val resources: ActivityCloudStorage.AdapterResources,
    private val positionFixed: Int,
    private val storage: ActivityCloudStorage,
) : (String) -> Unit {

    override fun invoke(name: String) {

        // Matches against both the display name and the storage reference name of every file
        val isExistsFileWithCurrentName: (ActivityCloudStorage.AdapterResources, String) -> Boolean =
            { resources, v ->
                var result = false
                for (item in resources.items) {
                    // Folders are skipped, so a name that matches only a folder counts as free.
                    if (!item.isFolder) {
                        var nameFile: String = item.reference.name
                        // nameFile starts as the reference name and is replaced only if getName
                        // invokes the callback before the comparison below.
                        item.getName { newName -> nameFile = newName }
                        // Example: typing a file's reference name counts as taken even when its
                        // display name differs.
                        if (v == nameFile || v == item.reference.name) {
                            result = true
                            break
                        }
                    }
                }
                result
            }

        holder.tvName.text = name
        with(holder.ivRename) {
            visibility = View.VISIBLE
            setOnClickListener {
                // Both are assigned inside with(storage) so the activity serves as the Context for
                // the field and the dialog.
                val dialog: AlertDialog
                val etFilename: EditText
                with(storage) {
                    etFilename = EditText(this)
                    with(etFilename) {
                        hint = getString(R.string.new_folder)
                        setTextColor(Color.BLACK)
                        // The field starts with the current name, so for a file, pressing OK
                        // unchanged finds the name in use and renames nothing.
                        setText(name)
                    }
                    dialog = AlertDialog.Builder(this)
                        .setTitle(name)
                        .setView(etFilename)
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok) { _, _ ->
                            if (etFilename.text.isNotEmpty() &&
                                !isExistsFileWithCurrentName(
                                    this@BindNameLambda.resources, etFilename.text.toString()
                                )
                            ) {
                                // Renames the item at the captured position; the callback compares
                                // the dialog's original name with the result.
                                this@BindNameLambda.resources.items[positionFixed].setName(
                                    etFilename.text.toString(),
                                    ReloadIfRenamedLambda(name, storage)
                                )
                            }
                        }
                        .create()
                }
                with(etFilename) {
                    // Only afterTextChanged does work; the other two overrides are empty because
                    // the TextWatcher interface requires them.
                    addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                        }

                        override fun onTextChanged(
                            s: CharSequence?, start: Int, before: Int, count: Int
                        ) {
                        }

                        // Re-checks the whole list on every edit; a null Editable is treated as
                        // free and stays black.
                        override fun afterTextChanged(s: Editable?) {
                            if (s != null && isExistsFileWithCurrentName(
                                    this@BindNameLambda.resources, s.toString()
                                )
                            ) {
                                etFilename.setTextColor(Color.RED)
                            } else {
                                etFilename.setTextColor(Color.BLACK)
                            }
                        }

                    })
                }
                with(storage) {
                    // Skips showing while the activity is finishing, because showing a dialog then
                    // can throw.
                    if (!isFinishing) {
                        dialog.show()
                    }
                }
            }
        }

        // Opening and sharing the row are wired only after a non-null URI arrives.
        resources.items[positionFixed].getDownloadUri(
            BindDownloadUriLambda(
                holder = holder,
                storage = storage,
                name = name,
                resources = resources,
                positionFixed = positionFixed
            )
        )

    }

}
