package com.cynoto.xpoptimizer.ui

// Completion handed on to the permission request; only forwards to the caller's callback
internal fun requestDoublePermission(callback: () -> Unit): () -> Unit = {
    callback()
}
