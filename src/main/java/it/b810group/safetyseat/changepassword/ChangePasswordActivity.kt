/*
 * Runs the change-password screen: it checks the three password fields locally and passes valid
 * input to ChangePasswordViewModel. It then reacts to the view model's LiveData. The loading value
 * toggles a blocking overlay. An error value shows a dialog. Completion sends an event, logs out
 * and restarts at LoginActivity. Before any validation, attemptPasswordChange refuses to proceed
 * if a safety device is active and connected, or is in warning and not stopped by the user.
 */
package it.b810group.safetyseat.changepassword

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import it.b810group.safetyseat.BaseActivity
import it.b810group.safetyseat.R
import it.b810group.safetyseat.access.LoginActivity
import it.b810group.safetyseat.databinding.ActivityChangePasswordBinding
import it.b810group.safetyseat.databinding.ContentLoadingBinding
import it.b810group.safetyseat.databinding.IncludeToolbarBinding
import it.b810group.safetyseat.hideKeyboard
import it.b810group.safetyseat.models.SafetyBluetoothDevice
import it.b810group.safetyseat.network.NetworkErrorData
import it.b810group.safetyseat.network.PostEvent
import kotlinx.coroutines.launch

class ChangePasswordActivity : BaseActivity() {

    /**
     * Created in onCreate before the observers are registered; LiveData delivers its current value
     * to each new observer, so state set during an earlier instance reappears after a recreation.
     */
    lateinit var viewModel: ChangePasswordViewModel

    lateinit var activityChangePasswordBinding: ActivityChangePasswordBinding
    lateinit var toolbarBinding: IncludeToolbarBinding
    lateinit var contentLoadingBinding: ContentLoadingBinding


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityChangePasswordBinding = ActivityChangePasswordBinding.inflate(layoutInflater)
        setContentView(activityChangePasswordBinding.root)

        toolbarBinding = activityChangePasswordBinding.includeToolbar
        contentLoadingBinding = activityChangePasswordBinding.contentLoading

        activityChangePasswordBinding.newPasswordEdit.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        activityChangePasswordBinding.oldPasswordEdit.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        activityChangePasswordBinding.repeatPasswordEdit.textAlignment = View.TEXT_ALIGNMENT_VIEW_START

        // When this activity is the task root there is no earlier activity in the task to return
        // to, so the back arrow is only added otherwise.
        if (!isTaskRoot) {
            toolbarBinding.toolbar.setNavigationIcon(R.drawable.back_icon)
            toolbarBinding.toolbar.setNavigationOnClickListener {
                finish()
            }
        }

        val viewModelFactory =
            ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        // ViewModelProvider scopes the instance to this activity, so an in-flight request survives
        // configuration changes.
        viewModel = ViewModelProvider(this, viewModelFactory)[ChangePasswordViewModel::class.java]


        viewModel.loading.observe(this) { isLoading ->
            contentLoadingBinding.loadingLayout.visibility =
                if (isLoading) View.VISIBLE else View.GONE
        }
        viewModel.completed.observe(this) { completed ->
            if (completed) {
                // Launched in lifecycleScope, so these steps are cancelled if the activity is
                // destroyed part-way.
                lifecycleScope.launch {
                    sendEvent(PostEvent.EVENT_CODE_PASSWORD_CHANGE)

                    safetySeatApplication.logout()

                    stopBLEScan()

                    val intent = Intent(this@ChangePasswordActivity, LoginActivity::class.java)
                    startActivity(intent)
                    // finishAffinity closes this activity and those below it with the same
                    // affinity, so Back from the login screen cannot return to signed-in screens.
                    finishAffinity()
                    safetySeatApplication.logout()
                }
            }
        }
        // Picks the message by status code: a connection failure gives the network message, a
        // validation failure the invalid-current-password message, and any other code the generic
        // message.
        viewModel.error.observe(this) { networkError ->
            if (networkError != null) {
                val message = getString(
                    when (networkError.statusCode) {
                        NetworkErrorData.ERROR_STATUS_CONNECTION -> R.string.error_network_message
                        NetworkErrorData.ERROR_STATUS_VALIDATION -> R.string.edit_password_error_not_valid_current
                        else -> R.string.error_generic_message
                    }
                )
                showErrorDialog(
                    message, getString(R.string.error_generic_title),
                    object :
                        DialogAction(getString(R.string.dialog_default_cta)) {})


            }
        }

        // IME Send on the last field submits like the save button; returning false for other
        // actions leaves their default handling in place.
        activityChangePasswordBinding.repeatPasswordEdit.setOnEditorActionListener { _, actionId, _ ->
            return@setOnEditorActionListener if (actionId == EditorInfo.IME_ACTION_SEND) {
                attemptPasswordChange()
                true
            } else {
                false
            }
        }
        // The empty listener consumes taps on the overlay, so the form beneath cannot be used
        // while a request runs.
        contentLoadingBinding.loadingLayout.setOnClickListener {
            /* do nothing but stop propagation */
        }
        activityChangePasswordBinding.saveButton.setOnClickListener {
            attemptPasswordChange()
        }
    }

    private fun attemptPasswordChange() {
        // A null device list skips the check entirely; the first matching device shows the dialog
        // and stops the attempt before any field is validated.
        deviceViewModel.safetyDevices.value?.forEach {
            if (
                ((it.seatActive) && it.connectionState == SafetyBluetoothDevice.ConnectionState.CONNECTED) ||
                ((it.isInWarning()) && !it.stoppedByUser)
            ) {
                showErrorDialog(
                    getString(R.string.change_password_error_connected),
                    getString(R.string.error_generic_title),
                    object :
                        DialogAction(getString(R.string.dialog_default_cta)) {})
                return
            }
        }
        hideKeyboard()
        // Ignores a second submit while a request is already in progress.
        if (viewModel.loading.value == true) {
            return
        }

        // Clears earlier errors so that only the fields failing this attempt are marked.
        activityChangePasswordBinding.oldPasswordEdit.error = null
        activityChangePasswordBinding.newPasswordEdit.error = null
        activityChangePasswordBinding.repeatPasswordEdit.error = null


        // Store values at the time of the password change attempt.
        val oldPassword = activityChangePasswordBinding.oldPasswordEdit.text?.toString()?.trim()
        val newPassword = activityChangePasswordBinding.newPasswordEdit.text?.toString()?.trim()
        val repeatedPassword = activityChangePasswordBinding.repeatPasswordEdit.text?.toString()?.trim()


        var cancel = false
        var focusView: View? = null


        // Trimming comes first, so an old password of only spaces counts as empty here.
        if (TextUtils.isEmpty(oldPassword)) {
            activityChangePasswordBinding.oldPasswordEdit.error = getString(R.string.error_mandatory)
            focusView = activityChangePasswordBinding.oldPasswordEdit
            cancel = true
        }

        // Check the new password's minimum length.
        if ((newPassword?.length ?: 0) < 8) {
            activityChangePasswordBinding.newPasswordEdit.error = getString(R.string.signin_password_min_lenght_error)
            // Only the first failing field in form order gets focus, but every failing field still
            // gets its error text.
            if (!cancel) {
                focusView = activityChangePasswordBinding.newPasswordEdit
                cancel = true
            }
        }
        // The comparison is null-safe and uses the trimmed values, so "secret12" and "secret12 "
        // count as equal.
        if (!TextUtils.equals(newPassword, repeatedPassword)) {
            activityChangePasswordBinding.repeatPasswordEdit.error = getString(R.string.signin_password_repeat_error)
            if (!cancel) {
                focusView = activityChangePasswordBinding.repeatPasswordEdit
                cancel = true
            }
        }
        if (cancel) {
            // There was an error; don't attempt the change and focus the first
            // form field with an error.
            focusView?.requestFocus()
        } else {
            // Start the password change in the view model.
            viewModel.attemptChangePassword(oldPassword!!, newPassword!!)
        }
    }

}
