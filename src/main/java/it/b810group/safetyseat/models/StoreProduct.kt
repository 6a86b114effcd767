package it.b810group.safetyseat.models

/**
 * Classe dati che rappresenta un prodotto disponibile nello store.
 *
 * @property app Identificativo dell'applicazione associata al prodotto.
 * @property name Nome del prodotto.
 * @property description Descrizione del prodotto.
 * @property provider Fornitore del prodotto.
 * @property skuId Identificativo SKU del prodotto.
 * @property type Tipo di prodotto.
 * @property id Identificativo univoco del prodotto.
 * @property items Lista degli elementi associati al prodotto.
 */
data class StoreProduct(
    val app: String,
    val name: String,
    val description: String,
    val provider: String,
    val skuId: String,
    val type: String,
    val id: String,
    val items: List<StoreProductItem>
)
