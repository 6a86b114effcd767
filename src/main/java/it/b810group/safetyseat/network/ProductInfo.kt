/*
 * Pairs a product identifier with its description, both non-null strings.
 */
package it.b810group.safetyseat.network

data class ProductInfo(val productId: String, val description: String)
