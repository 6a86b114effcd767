/*
 * Immutable value holding a contact's name, phone prefix, number and country.
 */
package it.b810group.safetyseat.network

data class PostContactData(
        val name: String,
        val prefix: String,
        val phone: String,
        val country: String
)
