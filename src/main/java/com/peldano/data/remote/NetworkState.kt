/*
 * Request result wrapper: a typed success value, an error with an optional exception, loading, or
 * empty; the Nothing-typed cases fit any NetworkState<T> through covariance.
 */
package com.peldano.data.remote

sealed class NetworkState<out T> {
    data class Success<out T>(val value: T): NetworkState<T>()
    data class Error(val e: Exception? = null): NetworkState<Nothing>()
    object Loading: NetworkState<Nothing>()
    object Empty: NetworkState<Nothing>()
}
