/*
 * Carries only an email address, as a single string field.
 */
package it.b810group.safetyseat.network

data class PostRecoverPasswordData(
    val email: String
)
