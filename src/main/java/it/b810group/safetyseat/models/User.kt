package it.b810group.safetyseat.models

/**
 * Classe dati che rappresenta un utente.
 *
 * @property username Nome utente.
 * @property email Indirizzo email.
 * @property name Nome dell'utente.
 * @property surname Cognome dell'utente.
 * @property country Paese dell'utente.
 * @property language Lingua dell'utente.
 * @property telephone Numero di telefono.
 * @property unitMeasuresTemperature Unità di misura della temperatura.
 * @property status Stato dell'utente.
 * @property createdBE Data di creazione nel backend.
 * @property updatedBE Data di ultima modifica nel backend.
 * @property created Data di creazione.
 * @property lastUpdated Data di ultimo aggiornamento.
 * @property realm Dominio o ambito dell'utente.
 * @property emailVerified Indica se l'email è stata verificata.
 * @property id Identificativo univoco dell'utente.
 */
data class User(
    val username: String,
    val email: String,
    val name: String,
    val surname: String,
    val country: String,
    val language: String,
    val telephone: String,
    val unitMeasuresTemperature: String,
    val status: String,
    val createdBE: String,
    val updatedBE: String,
    val created: String,
    val lastUpdated: String,
    val realm: String,
    val emailVerified: Boolean,
    val id: String
)
