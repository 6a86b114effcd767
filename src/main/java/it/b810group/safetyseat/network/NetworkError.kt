/*
 * Wraps a NetworkErrorData in an open class and defaults to the generic error. Its companion
 * factories build connection and validation errors from the data-level values.
 */
package it.b810group.safetyseat.network

open class NetworkError (open val error: NetworkErrorData = NetworkErrorData.fromGenericError()) {
    companion object {
        fun fromConnectionError() : NetworkError {
            return NetworkError(NetworkErrorData.fromConnectionError())
        }

        /**
         * Copies every field of the given data but forces code to VALIDATION_ERROR, leaving its
         * statusCode and name unchanged.
         */
        fun fromValidationError(error: NetworkErrorData) : NetworkError {
            return NetworkError(
                NetworkErrorData(
                    statusCode = error.statusCode,
                    name = error.name,
                    message = error.message,
                    code = NetworkErrorData.ERROR_CODE_VALIDATION,
                    details = error.details
                )
            )
        }
    }
}
