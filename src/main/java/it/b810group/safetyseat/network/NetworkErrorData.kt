/*
 * Describes a failed network call as a status code, name, message, code string and validation
 * details, with defaults that make up a generic error. Companion factories build generic and
 * connection errors or map a Retrofit response's HTTP status to a code string. toString turns the
 * whole object into JSON with Gson, which suits logging.
 */
package it.b810group.safetyseat.network

import com.google.gson.Gson
import retrofit2.Response

open class NetworkErrorData  (
    val statusCode: Int = ERROR_STATUS_GENERIC,
    val name: String = ERROR_NAME_GENERIC,
    val message: String = ERROR_MESSAGE_GENERIC,
    val code: String = ERROR_CODE_GENERIC,
    val details: ValidationErrorDetails = ValidationErrorDetails()
) {
    companion object {
        val ERROR_STATUS_GENERIC = -1
        val ERROR_STATUS_VALIDATION = 400
        val ERROR_STATUS_BAD_REQUEST = 403
        val ERROR_STATUS_GATEWAY_TIMEOUT = 504

        val ERROR_MESSAGE_GENERIC = "An error has occurred."

        val ERROR_NAME_GENERIC = "ERROR"
        val ERROR_NAME_VALIDATION = "ValidationError"

        val ERROR_CODE_GENERIC = "GENERIC_ERROR"
        val ERROR_CODE_VALIDATION = "VALIDATION_ERROR"
        val ERROR_CODE_BAD_REQUEST = "BAD_REQUEST"
        val ERROR_CODE_GATEWAY_TIMEOUT = "GATEWAY_TIMEOUT"
        val ERROR_CODE_LOGIN_FAILED = "LOGIN_FAILED"
        val ERROR_CODE_LOGIN_NOT_VERIFIED = "LOGIN_FAILED_EMAIL_NOT_VERIFIED"

        val ERROR_CODE_CONNECTION = "CONNECTION_ERROR"
        /**
         * The negative statuses (-1 generic, -2 connection) mark failures with no HTTP response,
         * so they never clash with real HTTP codes.
         */
        val ERROR_STATUS_CONNECTION = -2

        fun fromGenericError() : NetworkErrorData {
            return NetworkErrorData()
        }

        /**
         * Keeps the generic name and message; only the status and code mark the connection
         * failure.
         */
        fun fromConnectionError() : NetworkErrorData {
            return NetworkErrorData(
                statusCode = ERROR_STATUS_CONNECTION,
                code = ERROR_CODE_CONNECTION
            )
        }

        /**
         * Only the status and message come from the response; name and details keep their generic
         * defaults, so a 400 gets code VALIDATION_ERROR but name ERROR. For example, a 504 with
         * message "Gateway Timeout" yields statusCode 504 and code GATEWAY_TIMEOUT.
         */
        fun fromResponse(response: Response<Unit>) : NetworkErrorData {
            return NetworkErrorData(
                statusCode = response.code(),
                message = response.message(),
                code = when {
                    // 400, 403 and 504 map to their own codes; any other status the server
                    // answered with, such as 401, 404 or 500, is a generic error.
                    response.code() == ERROR_STATUS_VALIDATION ->  ERROR_CODE_VALIDATION
                    response.code() == ERROR_STATUS_BAD_REQUEST -> ERROR_CODE_BAD_REQUEST
                    response.code() == ERROR_STATUS_GATEWAY_TIMEOUT -> ERROR_CODE_GATEWAY_TIMEOUT
                    response.code() == 500 -> ERROR_CODE_GENERIC
                    else -> ERROR_CODE_GENERIC
                }
            )
        }
    }

    /**
     * Gson writes every field, so a connection error serializes with statusCode -2 and code
     * CONNECTION_ERROR.
     */
    override fun toString() : String {
        return Gson().toJson(this)
    }
}
