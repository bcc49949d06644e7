package com.cynoto.xpoptimizer.ui

// Completion used inside the second permission step; only forwards to the caller's callback
internal fun requestDoublePermissionNested(callback: () -> Unit): () -> Unit = {
    callback()
}
