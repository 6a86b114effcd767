@file:JvmName("WebApiKt")

package it.b810group.safetyseat.network

/**
 * Some of these codes share the value 400, so a when on the status code cannot tell them apart;
 * the first matching branch wins.
 */
val ERROR_VALIDATION = 422

val ERROR_NOT_AUTHORIZED = 401
val ERROR_NOT_FOUND = 404

/**
 * 4001 is outside the HTTP status range, so it cannot be compared with response.code() alone.
 */
val ERROR_MAX_SEAT_REACHED = 4001

val ERROR_QR_ALREADY_REGISTERED = 400

val ERROR_PASSWORD_NOT_VALID = 400

val ERROR_DEVICE_DATA_NOT_CORRECTLY_FORMATTED = 400
