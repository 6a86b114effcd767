package it.b810group.safetyseat.models

/**
 * Classe dati che rappresenta un dispositivo Smartphone.
 *
 * @property appName Nome dell'applicazione installata sul dispositivo.
 * @property appVersion Versione dell'applicazione installata.
 * @property osType Tipo di sistema operativo del dispositivo.
 * @property model Modello del dispositivo.
 * @property manufacturer Produttore del dispositivo.
 * @property createdBE Data di creazione del dispositivo nel backend.
 * @property updatedBE Data di ultima modifica del dispositivo nel backend.
 * @property id Identificativo univoco del dispositivo.
 */
data class Smartphone(
    val appName: String,
    val appVersion: String,
    val osType: String,
    val model: String,
    val manufacturer: String,
    val createdBE: String,
    val updatedBE: String,
    val id: String
)
