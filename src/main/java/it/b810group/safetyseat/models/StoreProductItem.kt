package it.b810group.safetyseat.models

/**
 * Classe dati che rappresenta un elemento associato a un prodotto dello store.
 *
 * @property name Nome dell'elemento.
 * @property quantity Quantità dell'elemento.
 */
data class StoreProductItem(
    val name: String,
    val quantity: Int
)
