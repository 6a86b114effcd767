/*
 * Holds marketing and profiling values as strings; both default to "N" when not given.
 */
package it.b810group.safetyseat.network

data class ConsentPrivacyData (
    var marketing: String = "N",
    var profiling: String = "N"
)
