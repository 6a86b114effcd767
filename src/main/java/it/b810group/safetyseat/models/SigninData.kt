package it.b810group.safetyseat.models

/**
 * The server's sign-up reply: the new user.
 */
typealias SigninData = User
