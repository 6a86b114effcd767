/*
 * Drives the login screen: it checks the typed email and password, hands them to LoginViewModel,
 * and reacts to the LiveData values the view model publishes. When a login result arrives, it is
 * saved in the application object, user and device data are updated, and car seats are requested.
 * The car-seat result then syncs seats and contacts into the local database, stores the remaining
 * SMS count, and opens the next screen before this one finishes. Any error posted to the view
 * model shows a dialog and logs out an active session. A loading flag shows an overlay that
 * swallows clicks, and login attempts return early while it is set.
 */
package it.b810group.safetyseat.access

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.galdera.recarokids.webApi
import it.b810group.safetyseat.BaseActivity
import it.b810group.safetyseat.IgnoreScanningActivity
import it.b810group.safetyseat.R
import it.b810group.safetyseat.database.SafetySeatDatabase
import it.b810group.safetyseat.databinding.ActivityLoginBinding
import it.b810group.safetyseat.databinding.ContentLoadingBinding
import it.b810group.safetyseat.deviceconnection.DeviceConnectionActivity
import it.b810group.safetyseat.editcontacts.EditContactsActivity
import it.b810group.safetyseat.hideKeyboard
import it.b810group.safetyseat.main.MainActivity
import it.b810group.safetyseat.network.NetworkErrorData.Companion.ERROR_CODE_CONNECTION
import it.b810group.safetyseat.network.NetworkErrorData.Companion.ERROR_CODE_LOGIN_FAILED
import it.b810group.safetyseat.network.NetworkErrorData.Companion.ERROR_CODE_LOGIN_NOT_VERIFIED
import it.b810group.safetyseat.network.NetworkError
import it.b810group.safetyseat.permissions.PermissionsActivity
import it.b810group.safetyseat.toNetworkError
import java.util.Locale
import kotlinx.coroutines.launch
import retrofit2.HttpException

class LoginActivity : BaseActivity(), IgnoreScanningActivity {

    lateinit var bindingLoginActivity: ActivityLoginBinding

    lateinit var viewModel: LoginViewModel

    lateinit var contentLoadingBinding: ContentLoadingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        bindingLoginActivity = ActivityLoginBinding.inflate(layoutInflater)
        contentLoadingBinding = bindingLoginActivity.contentLoading
        setContentView(bindingLoginActivity.root)

        bindingLoginActivity.loginPasswordEdit.textAlignment = View.TEXT_ALIGNMENT_VIEW_START

        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(application))
            .get(LoginViewModel::class.java)

        // The overlay follows the loading flag, and attemptLogin reads the same flag to ignore
        // repeated taps while a request runs.
        viewModel.loading.observe(this, Observer { isLoading ->
            contentLoadingBinding.loadingLayout.visibility = if (isLoading) View.VISIBLE else View.GONE
        })

        // A null value is only logged. A non-null one saves the session and updates user and
        // device data, then loadCarSeats triggers the carSeats observer below.
        viewModel.loginData.observe(this, Observer { data ->
            if (data != null) {
                safetySeatApplication.saveLoginData(data)
                updateUserData()
                sendDeviceInfo()
                viewModel.loadCarSeats()
            }
            Log.d("LOGIN", "Login result: $data")
        })

        viewModel.carSeats.observe(this, Observer { data ->
            if (data != null) {
                // The database and network work runs in lifecycleScope, so it is cancelled if the
                // activity is destroyed before it completes.
                lifecycleScope.launch {
                    // Fetched seats are inserted, then every stored seat whose id is not in the
                    // new list is deleted. For example, stored ids 1, 2 and 3 with fetched ids 2
                    // and 4 leave 2 and 4. An empty list leaves the table untouched.
                    if (data.isNotEmpty()) {
                        SafetySeatDatabase.getDatabase(this@LoginActivity).carSeatsDao().insert(data)
                        val carSeatsIds = data.map { it.id }
                        SafetySeatDatabase.getDatabase(this@LoginActivity).carSeatsDao().deleteNotIn(carSeatsIds)
                    }
                    // If the contacts fetch fails, an HttpException is posted as its mapped
                    // network error and any other exception as a connection error. The coroutine
                    // then returns, so no screen is opened and finish is not called; the error
                    // observer shows the dialog instead.
                    val contacts = try {
                        webApi.getContacts()
                    } catch (e: Exception) {
                        when (e) {
                            is HttpException -> viewModel.error.postValue(e.toNetworkError().error)
                            else -> viewModel.error.postValue(NetworkError.fromConnectionError().error)
                        }
                        return@launch
                    }
                    SafetySeatDatabase.getDatabase(this@LoginActivity).contactsDao().insert(contacts)
                    // A failed SMS count fetch is ignored and does not stop navigation.
                    try {
                        val remainingSms = webApi.getRemainingSms()
                        safetySeatApplication.storeRemainingMessages(remainingSms.smsQuantity)
                    } catch (exc: Exception) {
                        // Do nothing
                    }
                    SafetySeatDatabase.getDatabase(this@LoginActivity).contactsDao().insert(contacts)
                    try {
                        val remainingSms = webApi.getRemainingSms()
                        safetySeatApplication.storeRemainingMessages(remainingSms.smsQuantity)
                    } catch (exc: Exception) {
                        // Do nothing
                    }
                    when {
                        // The checks run in order: missing permissions first, then fewer than
                        // three contacts, then no seats, otherwise the main screen. For example,
                        // with permissions granted, 5 contacts and 0 seats,
                        // DeviceConnectionActivity opens.
                        PermissionsActivity.isMissingPermissions(this@LoginActivity) -> startActivity(Intent(this@LoginActivity, PermissionsActivity::class.java))
                        contacts.size < 3 -> startActivity(EditContactsActivity.getStartIntent(this@LoginActivity, true))
                        data.isEmpty() -> startActivity(Intent(this@LoginActivity, DeviceConnectionActivity::class.java))
                        else -> startActivity(Intent(this@LoginActivity, MainActivity::class.java))
                    }
                    // The login screen finishes whichever screen was opened, so back does not
                    // return to it.
                    finish()
                }
            }
            Log.d("LOGIN", "Login result: $data")
        })

        viewModel.error.observe(this, Observer { data ->
            if (data != null) {
                // Only connection errors get the network title; every other code uses the generic
                // title. For the body, unknown codes fall back to the generic title string.
                val title = when (data.code) {
                    ERROR_CODE_CONNECTION -> getString(R.string.error_network_title)
                    else -> getString(R.string.error_generic_title)
                }
                val body = when (data.code) {
                    ERROR_CODE_CONNECTION -> getString(R.string.error_network_message)
                    ERROR_CODE_LOGIN_FAILED -> getString(R.string.login_error_message)
                    ERROR_CODE_LOGIN_NOT_VERIFIED -> getString(R.string.login_not_verified_error_message)
                    else -> getString(R.string.error_generic_title)
                }
                // An error that arrives after a saved login, such as a failed contacts fetch,
                // drops that session, so the user stays on this screen logged out.
                if (safetySeatApplication.isLogged()) {
                    lifecycleScope.launch {
                        safetySeatApplication.logout()
                    }
                }
                showErrorDialog(body, title, object : DialogAction(getString(R.string.dialog_default_cta)) {})
            }
        })

        // Only the IME send action on the password field submits; returning false for other
        // actions leaves them to the default handling.
        bindingLoginActivity.loginPasswordEdit.setOnEditorActionListener { _, id, _ ->
            if (id == EditorInfo.IME_ACTION_SEND) {
                attemptLogin()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        // The empty listener consumes taps on the overlay so widgets underneath cannot be pressed
        // while loading.
        contentLoadingBinding.loadingLayout.setOnClickListener { /* block click event*/ }

        bindingLoginActivity.forgotPasswordButton.setOnClickListener { startActivity(Intent(this, PasswordRecoverActivity::class.java)) }

        bindingLoginActivity.loginButton.setOnClickListener { attemptLogin() }

        // The sign-up screen replaces this one instead of stacking on top of it.
        bindingLoginActivity.loginSigninCTA.setOnClickListener { startActivity(Intent(this, SigninActivity::class.java)); finish() }

    }

    private fun attemptLogin() {
        hideKeyboard()
        // A null loading value counts as not loading, so the first attempt always passes this
        // check.
        if (viewModel.loading.value == true) {
            return
        }

        // Reset errors.
        bindingLoginActivity.loginEmailEdit.error = null
        bindingLoginActivity.loginPasswordEdit.error = null
        // The email is trimmed and lowercased, whatever the device's language, before it is sent.
        // The password is only trimmed.
        val email = bindingLoginActivity.loginEmailEdit.text?.toString()?.trim()?.lowercase(Locale.ROOT)
        val password = bindingLoginActivity.loginPasswordEdit.text?.toString()?.trim()

        // Both checks run before returning, so both empty fields show an error at the same time.
        var cancel = false

        // Both fields are mandatory; focus goes to the first empty one.
        if (TextUtils.isEmpty(email)) {
            bindingLoginActivity.loginEmailEdit.error = getString(R.string.error_mandatory)
            bindingLoginActivity.loginEmailEdit.requestFocus()
            cancel = true
        }

        if (TextUtils.isEmpty(password)) {
            bindingLoginActivity.loginPasswordEdit.error = getString(R.string.error_mandatory)
            if (!cancel) {
                bindingLoginActivity.loginPasswordEdit.requestFocus()
            }
            cancel = true
        }

        if (cancel) {
            return
        }

        // Both values are non-empty here because TextUtils.isEmpty returns true for null, so
        // toString never turns a null into the text "null".
        viewModel.attemptLogin(email.toString(), password.toString())
    }

}
