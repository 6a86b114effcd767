/*
 * Pairs an email and a password as two plain strings.
 */
package it.b810group.safetyseat.network

data class PostLoginData(
    val email: String,
    val password: String
)
