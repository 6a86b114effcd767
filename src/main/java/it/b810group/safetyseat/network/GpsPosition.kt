/*
 * Carries latitude, longitude, accuracy and last-update time, all kept as strings.
 */
package it.b810group.safetyseat.network

data class GpsPosition (
    val latitude: String,
    val longitude: String,
    val accuracy: String,
    val lastUpdate: String
)
