/*
 * Event record with an integer code, a phone id, and optional product and carseat ids.
 */
package it.b810group.safetyseat.network

import it.b810group.safetyseat.toIso8601String
import java.util.Date

data class PostEvent(
        val eventCode: Int,
        val smartphoneId: String,
        val created: String = Date().toIso8601String(),
        val productInfo: ProductInfo?,
        val carseatId: String?
) {
    /**
     * Known codes; eventCode itself accepts any Int.
     */
    companion object {
        const val EVENT_CODE_BATTERY_LOW = 5
        const val EVENT_CODE_PASSWORD_CHANGE = 7
        const val EVENT_CODE_PRODUCT_PURCHASE = 10
    }
}
