/*
 * Keeps the signed-in session and notification settings in companion fields, mirrored into one
 * private SharedPreferences file, and builds the WebApi client. onCreate reloads those fields from
 * preferences and then builds Retrofit, so the companion state and the top-level webApi are usable
 * only after the application is created. Each save or set method updates the in-memory field, then
 * writes the same value under its key. Logout empties the car seat and contact tables and removes
 * the session keys but keeps the notification settings. Every HTTP call passes an interceptor that
 * adds the login token and turns an unauthorized reply into a stored force-logout flag plus a
 * broadcast.
 */
package it.b810group.chiccobabyseat

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.util.Log

import com.google.gson.Gson

import it.b810group.safetyseat.BaseActivity
import it.b810group.safetyseat.R
import it.b810group.safetyseat.database.SafetySeatDatabase
import it.b810group.safetyseat.models.LoginData
import it.b810group.safetyseat.models.UserData
import it.b810group.safetyseat.network.ERROR_NOT_AUTHORIZED
import it.b810group.safetyseat.network.WebApi

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Assigned only in initRetrofit; reading it before onCreate has run throws
 * UninitializedPropertyAccessException.
 */
lateinit var webApi: WebApi

class BaseApplication : Application() {

    companion object {

        private const val SHARED_PREFERENCE_FILENAME = "PREF_it.b810group.chiccobabyseat"
        private const val SHARED_PREFERENCE_LOGIN_KEY = "preference.login.DATA"
        private const val SHARED_PREFERENCE_USER_KEY = "preference.user.DATA"
        private const val SHARED_PREFERENCE_SMARTPHONE_ID_KEY = "preference.smartphone.ID"
        private const val SHARED_PREFERENCE_NOTIFICATION_SOUND_ACTIVE = "preference.notification.SOUND_ACTIVE"
        private const val SHARED_PREFERENCE_NOTIFICATION_ALARM = "preference.notification.ALARM"
        private const val SHARED_PREFERENCE_MESSAGES_COUNT = "preference.messages.COUNT"
        private const val SHARED_PREFERENCE_FORCE_LOGOUT = "preference.FORCE_LOGOUT"

        /**
         * True exactly when a LoginData is held in memory, whether it was loaded from preferences
         * at startup or set by saveLoginData.
         */
        val isLogged: Boolean
            get() = currentLogin?.let { true } ?: false

        val currentUserID: String?
            get() = currentLogin?.userId

        private var currentLogin: LoginData? = null

        /**
         * Setters are private, so only this class's save, load and clear methods change these
         * values.
         */
        var currentUser: UserData? = null
            get
            private set

        var currentSmartphoneId: String? = null
            get
            private set

        var remainingMessages: Int = 0
            get
            private set

        /**
         * Holds a raw resource id; this default is also the fallback initPreferences uses when
         * nothing has been stored.
         */
        var notificationSound = R.raw.alarm_01
            get
            private set

        private var notificationSoundActive = true

        val isNotificationSoundActive: Boolean
            get() = notificationSoundActive
    }

    private lateinit var userPreferences: SharedPreferences

    private lateinit var retrofit: Retrofit

    override fun onCreate() {
        super.onCreate()

        this.initPreferences()
        this.initRetrofit()

        val appInfo: ApplicationInfo = packageManager.getApplicationInfo(
            packageName,
            PackageManager.GET_META_DATA
        )

        // Metadata is fetched only to log it; nothing else reads appInfo.
        Log.i("pkgMng", appInfo.toString())
    }

    /**
     * Same test as the companion isLogged property; the interceptor calls this one.
     */
    fun isLogged(): Boolean {
        return currentLogin != null
    }

    /**
     * Empties the car seat and contact tables first, then drops the session from memory and
     * preferences; the notification sound settings survive.
     */
    suspend fun logout() {

        SafetySeatDatabase.getDatabase(this).carSeatsDao().clearCarSeats()
        SafetySeatDatabase.getDatabase(this).contactsDao().clearContacts()

        this.clearStoredData()
    }

    private fun clearStoredData() {

        // Resetting currentLogin makes isLogged false at once, so the interceptor stops adding the
        // token even before the preference edit is written.
        currentLogin = null
        currentUser = null
        currentSmartphoneId = null

        with(this.userPreferences.edit()) {
            this.remove(SHARED_PREFERENCE_LOGIN_KEY)
            this.remove(SHARED_PREFERENCE_USER_KEY)
            this.remove(SHARED_PREFERENCE_SMARTPHONE_ID_KEY)
            this.remove(SHARED_PREFERENCE_MESSAGES_COUNT)
            this.remove(SHARED_PREFERENCE_FORCE_LOGOUT)

            this.commit()
            this.apply()
        }
    }

    /**
     * Stored as Gson JSON so initPreferences can rebuild the same LoginData on the next process
     * start.
     */
    fun saveLoginData(newLoginData: LoginData) {
        currentLogin = newLoginData

        with(this.userPreferences.edit()) {
            this.putString(SHARED_PREFERENCE_LOGIN_KEY, Gson().toJson(newLoginData))
            this.commit()
            this.apply()
        }
    }

    fun saveUserData(newUserData: UserData) {
        currentUser = newUserData

        with(this.userPreferences.edit()) {
            this.putString(SHARED_PREFERENCE_USER_KEY, Gson().toJson(newUserData))
            this.commit()
            this.apply()
        }
    }

    /**
     * Only raises a flag; it stays until clearStoredData removes it, and isForceLogout reads false
     * when it was never set.
     */
    fun setForceLogout() {
        with(this.userPreferences.edit()) {
            this.putBoolean(SHARED_PREFERENCE_FORCE_LOGOUT, true)
            this.commit()
            this.apply()
        }
    }

    fun isForceLogout(): Boolean {
        return this.userPreferences.getBoolean(SHARED_PREFERENCE_FORCE_LOGOUT, false)
    }

    fun saveSmartphoneId(newSmartphoneId: String) {
        currentSmartphoneId = newSmartphoneId

        with(this.userPreferences.edit()) {
            this.putString(SHARED_PREFERENCE_SMARTPHONE_ID_KEY, newSmartphoneId)
            this.commit()
            this.apply()
        }
    }

    fun storeRemainingMessages(newSMSCount: Int) {
        remainingMessages = newSMSCount

        with(this.userPreferences.edit()) {
            this.putInt(SHARED_PREFERENCE_MESSAGES_COUNT, newSMSCount)
            this.commit()
            this.apply()
        }
    }

    fun setNotificationSoundActive(isActive: Boolean) {
        notificationSoundActive = isActive

        with(this.userPreferences.edit()) {
            this.putBoolean(SHARED_PREFERENCE_NOTIFICATION_SOUND_ACTIVE, isActive)
            this.commit()
            this.apply()
        }
    }

    fun setNotificationSound(alarmSound: Int) {
        notificationSound = alarmSound

        with(this.userPreferences.edit()) {
            this.putInt(SHARED_PREFERENCE_NOTIFICATION_ALARM, notificationSound)
            this.commit()
            this.apply()
        }
    }

    private fun initPreferences() {

        this.userPreferences =
            getSharedPreferences(SHARED_PREFERENCE_FILENAME, Context.MODE_PRIVATE)

        // A missing key leaves currentLogin null, so a fresh install starts logged out.
        this.userPreferences.getString(SHARED_PREFERENCE_LOGIN_KEY, null)?.let {
            currentLogin = Gson().fromJson(it, LoginData::class.java)
        }

        this.userPreferences.getString(SHARED_PREFERENCE_USER_KEY, null)?.let {
            currentUser = Gson().fromJson(it, UserData::class.java)
        }

        notificationSoundActive =
            this.userPreferences.getBoolean(SHARED_PREFERENCE_NOTIFICATION_SOUND_ACTIVE, true)

        notificationSound =
            this.userPreferences.getInt(SHARED_PREFERENCE_NOTIFICATION_ALARM, R.raw.alarm_01)

        remainingMessages = this.userPreferences.getInt(SHARED_PREFERENCE_MESSAGES_COUNT, 0)
        currentSmartphoneId = this.userPreferences.getString(SHARED_PREFERENCE_SMARTPHONE_ID_KEY,
            null)
    }

    private fun initRetrofit() {

        // Appends the access token to every request and forces a logout check on 401
        val httpClient = OkHttpClient().newBuilder()
            .addInterceptor(object : Interceptor {

                override fun intercept(chain: Interceptor.Chain): Response {

                    val original = chain.request()

                    // Rebuilds the URL from the original, keeping its existing query parameters
                    // and only appending access_token when logged in.
                    val url = original.url.newBuilder().apply {
                        if (isLogged()) {
                            // The token is read from the stored login's id on each request, so a
                            // new login takes effect without rebuilding the client; read once, as a
                            // logout on another thread may clear it after the check.
                            currentLogin?.let { addQueryParameter("access_token", it.id) }
                        }
                    }.build()

                    // header replaces any Content-Type already on the request rather than adding a
                    // second one.
                    val request = original.newBuilder()
                            .header("Content-Type", "application/json")
                            .url(url)
                            .build()

                    val response = chain.proceed(request)

                    // Checked only while logged in, so an unauthorized reply to an anonymous call
                    // does not set the flag; the response is still returned unchanged for the
                    // caller to handle.
                    if (isLogged() && response.code == ERROR_NOT_AUTHORIZED) {
                        setForceLogout()
                        // The flag is persisted before the broadcast, so isForceLogout already
                        // reads true for whoever handles ACTION_CHECK_LOGIN.
                        sendBroadcast(Intent(BaseActivity.ACTION_CHECK_LOGIN))
                    }

                    return response
                }
            })
            .build()

        // Retrofit requires the base URL to end with a slash; WebApi paths are resolved relative
        // to it and bodies are converted with Gson.
        this.retrofit = Retrofit.Builder()
            .baseUrl("https://api.example/api/")
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        // Created once here and published to the top-level property for the rest of the app.
        webApi = this.retrofit.create(WebApi::class.java)
    }
}
