/*
 * Declares the Retrofit service for the backend. Each suspend method maps one HTTP verb and
 * relative path: @Path segments are filled from arguments, @Query values are appended to the URL,
 * and @Body objects are serialized by the converter set up where the service is built. Methods
 * that return a model decode the response body, and Retrofit makes them throw on a non-2xx status.
 * Methods that return Response<Unit> hand back the status instead, so callers can compare it with
 * the ERROR_ constants. Paths under appUsers/me act on the current user as the server resolves it,
 * while the carseat register and update calls take an explicit userId.
 */
package it.b810group.safetyseat.network

import it.b810group.safetyseat.models.CarSeat
import it.b810group.safetyseat.models.Contact
import it.b810group.safetyseat.models.DeviceModelInfo
import it.b810group.safetyseat.models.Event
import it.b810group.safetyseat.models.FactoryProduct
import it.b810group.safetyseat.models.LoginData
import it.b810group.safetyseat.models.PostPreferenceData
import it.b810group.safetyseat.models.RemainingSmsData
import it.b810group.safetyseat.models.ServerData
import it.b810group.safetyseat.models.SigninData
import it.b810group.safetyseat.models.Smartphone
import it.b810group.safetyseat.models.StoreProducts
import it.b810group.safetyseat.models.UserData
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

val ERROR_VALIDATION = 422

val ERROR_NOT_AUTHORIZED = 401
val ERROR_NOT_FOUND = 404

val ERROR_MAX_SEAT_REACHED = 4001

/**
 * ERROR_QR_ALREADY_REGISTERED, ERROR_PASSWORD_NOT_VALID and
 * ERROR_DEVICE_DATA_NOT_CORRECTLY_FORMATTED all equal 400, so the status code alone cannot tell
 * them apart; only the call that produced it can.
 */
val ERROR_QR_ALREADY_REGISTERED = 400

val ERROR_PASSWORD_NOT_VALID = 400

val ERROR_DEVICE_DATA_NOT_CORRECTLY_FORMATTED = 400

interface WebApi {

    @GET("utils/alive")
    suspend fun getServerStatus(): ServerData

    //user auth apis

    @POST("appUsers")
    suspend fun signin(@Body signinQueryParams: PostSigninData): SigninData

    @POST("appUsers/login")
    suspend fun login(@Body loginQueryParams: PostLoginData): LoginData

    @POST("appUsers/reset")
    suspend fun recoverPassword(@Body recoverPasswordQueryParams: PostRecoverPasswordData): Response<Unit>

    @POST("appUsers/change-password")
    suspend fun changePassword(@Body changePwdQueryParams: PostPasswordChangeData): Response<Unit>

    @DELETE("appUsers/me/")
    suspend fun deleteUser(): Response<Unit>

    @GET("appUsers/me")
    suspend fun getCurrentUser(): UserData

    @PATCH("appUsers/me")
    suspend fun storeUserPreferences(@Body preferencesData: PostPreferenceData): UserData

    //CarSeat API

    @POST("appUsers/{userId}/carseats")
    suspend fun registerCarSeat(
        @Path("userId") userId: String, @Body registerCarSeatQueryParams: RegisterSeatData
    ): CarSeat

    /**
     * PUT sends the whole UpdateSeatData for the carseat named by both path ids, and the response
     * is decoded as the updated CarSeat.
     */
    @PUT("appUsers/{userId}/carseats/{carseatId}")
    suspend fun updateCarSeat(
        @Path("userId") userId: String,
        @Path("carseatId") carSeatId: String,
        @Body updateCarSeatQueryParams: UpdateSeatData
    ): CarSeat

    @GET("appUsers/me/carseats")
    suspend fun getCarseats(): List<CarSeat>

    @GET("factoryProducts/find-by-qr")
    suspend fun getFindFactoryProductByQR(
        @Query("qr") qrCode: String
    ): FactoryProduct

    /**
     * With the default null filter Retrofit leaves the query parameter out; pass
     * getNameFilter(name) to limit the results by model name.
     */
    @GET("modelCarseats")
    suspend fun getDeviceInfoByName(@Query("filter") filter: String? = null): List<DeviceModelInfo>

    //********* Smartphone API *********

    @POST("appUsers/me/smartphones")
    suspend fun sendDeviceInfo(@Body deviceQueryParams: PostDeviceInfo): Smartphone

    //smart alarms

    @GET("appUsers/me/eventsCarseats")
    suspend fun getEvents(): List<Event>

    @POST("carseats/{carseatId}/carseatAlarms")
    suspend fun sendAlarm(@Path("carseatId") carSeatId: String, @Body pushParams: PostAlarmData): PostAlarmData

    @POST("carseats/{carseatId}/carseatParameters")
    suspend fun sendUpdate(@Path("carseatId") carSeatId: String, @Body updateParams: PostUpdateData): PostAlarmData

    @POST("appUsers/me/eventsCarseats")
    suspend fun sendEvent(@Body addEventParams: PostEvent): Event

    //Contact API

    @GET("appUsers/me/contacts")
    suspend fun getContacts(): List<Contact>

    @POST("appUsers/me/contacts")
    suspend fun addContact(@Body contactData: PostContactData): Contact

    @DELETE("appUsers/me/contacts")
    suspend fun deleteAllContacts(): Response<Unit>

    @GET("appUsers/me/extras")
    suspend fun getRemainingSms(): RemainingSmsData

    //In-app purchases

    @GET("products/storeProducts")
    suspend fun getStoreProducts(@Query("provider") provider: String = "google"): StoreProducts

    @POST("purchases/verify")
    suspend fun validatePurchase(@Body params: PostPurchaseData): Response<Unit>

    /**
     * getNameFilter builds the JSON for the filter query of getDeviceInfoByName. Backslashes are
     * doubled before quotes are escaped; in the other order, the backslash added for each quote
     * would be doubled as well. Example: the name a"b gives {"where":{"name":"a\"b"}}.
     */
    companion object {
        // Escapes backslashes and quotes so the name stays a JSON string value
        fun getNameFilter(name: String) =
            "{\"where\":{\"name\":\"${name.replace("\\", "\\\\").replace("\"", "\\\"")}\"}}"
    }

}
