/*
 * Maps string keys to lists of codes and messages; omitted fields default to "noContext" and empty
 * maps.
 */
package it.b810group.safetyseat.network

data class ValidationErrorDetails(
    val context: String = "noContext",
    val codes: Map<String, List<String>> = HashMap(),
    val messages: Map<String, List<String>> = HashMap()
)
