package it.b810group.safetyseat.models

/**
 * The server's login reply: id is the access token sent with every request, userId the user's id.
 */
data class LoginData(
    val id: String,
    val userId: String
)
