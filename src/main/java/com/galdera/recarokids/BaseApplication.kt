/*
 * Holds the app's session state (login, user, smartphone id, message count, notification settings)
 * in companion fields backed by one SharedPreferences file, and builds the Retrofit client
 * published through the top-level webApi. onCreate loads the stored values first, then builds the
 * HTTP stack whose interceptor reads the login. Each setter updates the in-memory field before
 * writing the preference, so readers of the companion see the new value at once. The interceptor
 * adds the access token to outgoing calls; a not-authorized reply while logged in sets a persisted
 * force-logout flag and broadcasts so the UI can react.
 */
package com.galdera.recarokids

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.work.Configuration
import com.google.gson.Gson
import it.b810group.safetyseat.BaseActivity
import it.b810group.safetyseat.R
import it.b810group.safetyseat.database.SafetySeatDatabase
import it.b810group.safetyseat.models.LoginData
import it.b810group.safetyseat.models.UserData
import it.b810group.safetyseat.network.ERROR_NOT_AUTHORIZED
import it.b810group.safetyseat.network.WebApi
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Set only by initRetrofit during onCreate; reading it earlier throws
 * UninitializedPropertyAccessException.
 */
lateinit var webApi: WebApi

class BaseApplication : Application(), Configuration.Provider {
    companion object {
        private const val SHARED_PREFERENCE_FILENAME = "PREF_it.b810group.chiccobabyseat"
        private const val SHARED_PREFERENCE_LOGIN_KEY = "preference.login.DATA"
        private const val SHARED_PREFERENCE_USER_KEY = "preference.user.DATA"
        private const val SHARED_PREFERENCE_SMARTPHONE_ID_KEY = "preference.smartphone.ID"
        private const val SHARED_PREFERENCE_NOTIFICATION_SOUND_ACTIVE =
            "preference.notification.SOUND_ACTIVE"
        private const val SHARED_PREFERENCE_NOTIFICATION_ALARM = "preference.notification.ALARM"
        private const val SHARED_PREFERENCE_MESSAGES_COUNT = "preference.messages.COUNT"
        /**
         * This flag has no companion mirror: it is read straight from the file by isForceLogout
         * and removed by clearStoredData.
         */
        private const val SHARED_PREFERENCE_FORCE_LOGOUT = "preference.FORCE_LOGOUT"

        /**
         * Kept in the companion so the static isLogged() and currentUserID work without an
         * Application instance.
         */
        private var currentLogin: LoginData? = null

        var currentUser: UserData? = null
            private set

        var currentSmartphoneId: String? = null
            private set

        /**
         * Only the login decides this; a stored UserData without a LoginData still counts as
         * logged out.
         */
        fun isLogged() = currentLogin != null

        val currentUserID: String? get() = currentLogin?.userId

        var remainingMessages: Int = 0
            private set

        /**
         * Holds a raw resource ID; the same default is the fallback in initPreferences, so a fresh
         * install and a cleared key both give alarm_01.
         */
        var notificationSound: Int = R.raw.alarm_01
            private set

        var notificationSoundActive: Boolean = true
            private set
    }

    private lateinit var retrofit: Retrofit
    private lateinit var userPreferences: SharedPreferences

    /**
     * WorkManager starts on demand with this configuration; the app runs in its default process.
     */
    override fun getWorkManagerConfiguration(): Configuration =
        Configuration.Builder().setDefaultProcessName(packageName).build()

    override fun onCreate() {
        super.onCreate()
        // Runs before initRetrofit so userPreferences, which the interceptor's setForceLogout
        // writes to, is set before any request can be sent.
        initPreferences()
        initRetrofit()
    }

    /**
     * Mirrors the companion isLogged() as a member of the Application instance.
     */
    fun isLogged() = currentLogin != null

    /**
     * The two tables are cleared before the preferences; if either DAO call throws,
     * clearStoredData is not reached and the user stays logged in.
     */
    suspend fun logout() {
        // CarSeat
        SafetySeatDatabase.getDatabase(this).carSeatsDao().clearCarSeats()
        // Contacts
        SafetySeatDatabase.getDatabase(this).contactsDao().clearContacts()

        // Preferences
        clearStoredData()
    }

    /**
     * Notification sound and its on/off setting are not removed, so they survive a logout.
     */
    private fun clearStoredData() {
        currentLogin = null
        currentUser = null
        currentSmartphoneId = null

        val editor = userPreferences.edit()
        editor.remove(SHARED_PREFERENCE_LOGIN_KEY)
        editor.remove(SHARED_PREFERENCE_USER_KEY)
        editor.remove(SHARED_PREFERENCE_SMARTPHONE_ID_KEY)
        editor.remove(SHARED_PREFERENCE_MESSAGES_COUNT)
        editor.remove(SHARED_PREFERENCE_FORCE_LOGOUT)
        // commit writes to disk synchronously and returns before the method ends.
        editor.commit()
        editor.apply()
    }

    /**
     * The companion field changes first, so the interceptor attaches the new token on the very
     * next request, even before the write finishes.
     */
    fun saveLoginData(newLoginData: LoginData) {
        currentLogin = newLoginData

        val editor = userPreferences.edit()
        editor.putString(SHARED_PREFERENCE_LOGIN_KEY, Gson().toJson(newLoginData))
        editor.commit()
        editor.apply()
    }

    fun saveUserData(newUserData: UserData) {
        currentUser = newUserData

        val editor = userPreferences.edit()
        editor.putString(SHARED_PREFERENCE_USER_KEY, Gson().toJson(newUserData))
        editor.commit()
        editor.apply()
    }

    /**
     * Only the flag is written; currentLogin is kept, so isLogged stays true until logout runs.
     */
    fun setForceLogout() {
        val editor = userPreferences.edit()
        editor.putBoolean(SHARED_PREFERENCE_FORCE_LOGOUT, true)
        editor.commit()
        editor.apply()
    }

    fun isForceLogout() = userPreferences.getBoolean(SHARED_PREFERENCE_FORCE_LOGOUT, false)

    fun saveSmartphoneId(newSmartphoneId: String) {
        currentSmartphoneId = newSmartphoneId

        val editor = userPreferences.edit()
        editor.putString(SHARED_PREFERENCE_SMARTPHONE_ID_KEY, newSmartphoneId)
        editor.commit()
        editor.apply()
    }

    fun storeRemainingMessages(newSMSCount: Int) {
        remainingMessages = newSMSCount

        val editor = userPreferences.edit()
        editor.putInt(SHARED_PREFERENCE_MESSAGES_COUNT, newSMSCount)
        editor.commit()
        editor.apply()
    }

    fun setNotificationSoundActive(isActive: Boolean) {
        notificationSoundActive = isActive

        val editor = userPreferences.edit()
        editor.putBoolean(SHARED_PREFERENCE_NOTIFICATION_SOUND_ACTIVE, isActive)
        editor.commit()
        editor.apply()
    }

    /**
     * Expects a raw resource ID of the same kind as R.raw.alarm_01, since it is stored and
     * restored as an Int.
     */
    fun setNotificationSound(alarmSound: Int) {
        notificationSound = alarmSound

        val editor = userPreferences.edit()
        editor.putInt(SHARED_PREFERENCE_NOTIFICATION_ALARM, notificationSound)
        editor.commit()
        editor.apply()
    }

    private fun initPreferences() {
        // Inizializzo le preferenze SharedPreference
        userPreferences = getSharedPreferences(SHARED_PREFERENCE_FILENAME, Context.MODE_PRIVATE)

        // Tento di leggere una eventuale login
        val loginDataJSON = userPreferences.getString(SHARED_PREFERENCE_LOGIN_KEY, null)
        // When the key is absent currentLogin keeps its prior null; malformed JSON would make Gson
        // throw here and abort onCreate.
        if (loginDataJSON != null) {
            // Converti il JSON in dati di login
            currentLogin = Gson().fromJson(loginDataJSON, LoginData::class.java)
        }

        // Tento di leggere una eventuale informazioni relative all'utente
        val userDataJSON = userPreferences.getString(SHARED_PREFERENCE_USER_KEY, null)
        if (userDataJSON != null) {
            // Converti il JSON in dati utente
            currentUser = Gson().fromJson(userDataJSON, UserData::class.java)
        }

        // Defaults equal the companion's initial values, so unset keys change nothing.
        notificationSoundActive =
            userPreferences.getBoolean(SHARED_PREFERENCE_NOTIFICATION_SOUND_ACTIVE, true)
        notificationSound =
            userPreferences.getInt(SHARED_PREFERENCE_NOTIFICATION_ALARM, R.raw.alarm_01)

        remainingMessages = userPreferences.getInt(SHARED_PREFERENCE_MESSAGES_COUNT, 0)
        // Stays null until saveSmartphoneId has stored a value.
        currentSmartphoneId =
            userPreferences.getString(SHARED_PREFERENCE_SMARTPHONE_ID_KEY, null)
    }

    private fun initRetrofit() {
        val httpClient = OkHttpClient().newBuilder().addInterceptor { chain ->
            val request = chain.request()
            // Starts from the caller's URL so existing query parameters are kept and the token is
            // added after them.
            val url = request.url.newBuilder()

            if (isLogged()) {
                // The token is appended as a query parameter on every call; the login is read once,
                // so a logout on another thread between the check and the read sends none.
                currentLogin?.let { url.addQueryParameter("access_token", it.id) }
            }

            // Content-Type is set on every request, replacing any value the call already carried.
            val response = chain.proceed(
                request.newBuilder()
                    .header("Content-Type", "application/json")
                    .url(url.build())
                    .build()
            )

            // Checking isLogged again means a not-authorized reply received with no login held,
            // such as on a login attempt, neither sets the flag nor broadcasts.
            if (isLogged() && response.code == ERROR_NOT_AUTHORIZED) {
                // The flag is persisted so the forced logout is still seen by isForceLogout after
                // the process restarts, while the broadcast alerts screens already open.
                setForceLogout()
                sendBroadcast(Intent(BaseActivity.ACTION_CHECK_LOGIN))
            }

            // The response is always returned unchanged; callers still get the not-authorized
            // reply and handle it themselves.
            return@addInterceptor response

        }.build()

        // Inizializziamo retrofit passando l'URL base delle API; the system property
        // safetyseat.api.url points it at another server
        retrofit = Retrofit.Builder()
            .baseUrl(System.getProperty("safetyseat.api.url", "https://api.safetyseat.example/api/"))
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        // webApi shares this Retrofit instance and its interceptor, so every call made through it
        // carries the token and the header.
        webApi = retrofit.create(WebApi::class.java)
    }
}
