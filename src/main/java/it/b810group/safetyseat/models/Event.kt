package it.b810group.safetyseat.models

/**
 * Modello dell'evento, contengente le variabili necessarie per gestire e presentare ciascun
 * evento individuale
 */
data class Event(
    var id: String,
    var eventCode: Int,
    var created: String?,
    var createdBE: String?,
    var updatedBE: String,
    var appUsersId: String,
    var carseatId: String,
    var smartphoneId: String)
{
    /**
     * Declared outside the constructor, so it is left out of equals, hashCode, copy and toString.
     */
    var childName: String? = null
}
