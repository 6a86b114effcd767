/*
 * Sign-in user details and password; only country is nullable.
 */
package it.b810group.safetyseat.network

data class PostSigninData(
        val username: String,
        val email: String,
        val name: String,
        val surname: String,
        val country: String?,
        val password: String,
        val language: String,
        val telehone: String,
        var privacy: PostPrivacyData
)
