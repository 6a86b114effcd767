package it.b810group.safetyseat.models

/**
 * Classe dati che rappresenta una lista di prodotti dello store.
 *
 * @property products Lista dei prodotti.
 */
data class StoreProducts(
    val products: List<StoreProduct>
)
