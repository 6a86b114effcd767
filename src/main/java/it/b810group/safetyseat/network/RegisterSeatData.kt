/*
 * Bundles the fields of one seat registration as strings; image may be null, while id and
 * manufacturerID default to null when left out.
 */
package it.b810group.safetyseat.network

data class RegisterSeatData(
    val serialNumberB810: String,
    val serialNumberArtsana: String,
    val macAddress: String,
    val babyName: String,
    val babyDateOfBirth: String,
    val image: String?,
    val model: String,
    val productionDate: String,
    val productionSite: String,
    val factoryProductId: String,
    val id: String? = null,
    val manufacturerID: String? = null,
)
