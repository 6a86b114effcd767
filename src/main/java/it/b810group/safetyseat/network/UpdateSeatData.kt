/*
 * All four fields are nullable and default to null, so any subset can be given.
 */
package it.b810group.safetyseat.network

data class UpdateSeatData(
    val babyName: String? = null,
    val babyDateOfBirth: String? = null,
    val image: String? = null,
    val manufacturerID: String? = null
)
