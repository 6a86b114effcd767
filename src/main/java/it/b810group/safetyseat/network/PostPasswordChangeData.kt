/*
 * Immutable pair of old and new password strings.
 */
package it.b810group.safetyseat.network

data class PostPasswordChangeData(
        val oldPassword: String,
        val newPassword: String
)
