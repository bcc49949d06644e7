/*
 * Handles spinner selections only when the shared flag marks them as coming from touch, stores the
 * chosen position on ActivityListFiles and recreates its screen.
 */
package com.cynoto.xpoptimizer.ui

import android.view.View
import android.widget.AdapterView
import kotlin.jvm.internal.Ref

class ItemSelectionListener(private val isSelectionFromTouch: Ref.BooleanRef,
                            private val files: ActivityListFiles) : AdapterView.OnItemSelectedListener {
    override fun onNothingSelected(parent: AdapterView<*>?) {
        isSelectionFromTouch.element = false
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (!isSelectionFromTouch.element) {
            return
        }
        files.positionExtension = position
        files.recreateScreen()
        // Resetting the flag makes programmatic selections that follow get ignored.
        isSelectionFromTouch.element = false
    }
}
