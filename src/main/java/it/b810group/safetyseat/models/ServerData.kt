package it.b810group.safetyseat.models

/**
 * The reply of utils/alive; nothing in it is read.
 */
class ServerData
