/*
 * Purchase record: a Gson JsonObject receipt, a SKU id, and a provider defaulting to "google".
 */
package it.b810group.safetyseat.network

import com.google.gson.JsonObject

data class PostPurchaseData(
        val storeReceipt: JsonObject,
        val skuId: String,
        val provider: String = "google"
)
