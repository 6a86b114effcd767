/*
 * Holds the remaining SMS count as a single Int field.
 */
package it.b810group.safetyseat.models

data class RemainingSmsData(
    val smsQuantity: Int
)
