/*
 * Immutable device and app description; imei, model and manufacturer may be null.
 */
package it.b810group.safetyseat.network

data class PostDeviceInfo(
        val imei: String?,
        val appName: String,
        val appVersion: String,
        val osType: String = "android",
        val model: String?,
        val manufacturer: String?
)
