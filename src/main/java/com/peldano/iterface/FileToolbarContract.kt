/*
 * Callbacks a file toolbar host implements: navigation, selection, cancel and header text.
 */
package com.peldano.iterface

interface FileToolbarContract {
    fun navigateBefore()
    fun select()
    fun selectAll()
    fun cancel()
    fun getHeader(): String
}
