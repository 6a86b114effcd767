/*
 * Takes an email address for password recovery, checks it locally and passes it to
 * PasswordRecoverViewModel, then mirrors that view model's state on screen. The loading flag shows
 * or hides a full-screen overlay, a true completed value opens a success dialog that closes the
 * screen, and any non-null error opens a generic error dialog. The keyboard's send key and the
 * button both lead to attemptPasswordRecover, the only path that starts a request.
 */
package it.b810group.safetyseat.access

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.lifecycle.ViewModelProvider

import it.b810group.safetyseat.BaseActivity
import it.b810group.safetyseat.IgnoreScanningActivity
import it.b810group.safetyseat.R
import it.b810group.safetyseat.databinding.ActivityRecoverPasswordBinding
import it.b810group.safetyseat.databinding.ContentLoadingBinding
import it.b810group.safetyseat.hideKeyboard

import java.util.Locale

class PasswordRecoverActivity : BaseActivity(), IgnoreScanningActivity {


    lateinit var activityRecoverPasswordBinding: ActivityRecoverPasswordBinding
    lateinit var contentLoadingBinding: ContentLoadingBinding

    lateinit var viewModel: PasswordRecoverViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityRecoverPasswordBinding = ActivityRecoverPasswordBinding.inflate(layoutInflater)
        contentLoadingBinding = activityRecoverPasswordBinding.contentLoading
        setContentView(activityRecoverPasswordBinding.root)
        // The provider is scoped to this activity, so the same view model and its running request
        // survive configuration changes; the Android factory gives it the Application.
        viewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        )[PasswordRecoverViewModel::class.java]


        viewModel.loading.observe(this) {
            contentLoadingBinding.loadingLayout.visibility = if (it) View.VISIBLE else View.GONE
        }
        viewModel.completed.observe(this) {
            if (it) {
                showCustomDialog(
                    getString(R.string.forgot_password_success_title),
                    getString(R.string.forgot_password_success_message),
                    object: DialogAction(getString(R.string.dialog_default_cta)){
                        override fun onAction(dialog: Dialog) {
                            super.onAction(dialog)
                            // The screen closes only when the dialog's button is pressed, not as
                            // soon as completed turns true.
                            finish()
                        }
                    }
                )
            }
        }

        viewModel.error.observe(this){
            if(it != null){
                showErrorDialog(
                    getString(R.string.error_generic_message),
                    getString(R.string.error_generic_title),
                    object : DialogAction(getString(R.string.dialog_default_cta)) {}
                )
            }
        }
        // Returning true consumes the send action; other IME actions return false and keep their
        // default handling.
        activityRecoverPasswordBinding.fogotPasswordEmailEdit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                attemptPasswordRecover()
                return@setOnEditorActionListener true
            }
            false
        }

        // The empty listener makes the overlay catch taps, so the controls underneath can't be
        // used while loading.
        contentLoadingBinding.loadingLayout.setOnClickListener {}
        activityRecoverPasswordBinding.forgotPasswordButton.setOnClickListener { attemptPasswordRecover() }
    }

    private fun attemptPasswordRecover() {
        hideKeyboard()
        // Ignores taps and send actions while a request is already running.
        if (viewModel.loading.value == true) {
            return
        }

        // Reset errors.
        activityRecoverPasswordBinding.fogotPasswordEmailEdit.error = null

        // Store values at the time of the recovery attempt.
        val email = activityRecoverPasswordBinding.fogotPasswordEmailEdit.text?.toString()?.trim()?.lowercase(
            Locale.ROOT)

        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            // TextUtils.isEmpty also covers null text, so a missing entry, or one that is empty
            // after trimming, shows the mandatory-field error and focuses the field.
            activityRecoverPasswordBinding.fogotPasswordEmailEdit.error =
                getString(R.string.error_mandatory)
            activityRecoverPasswordBinding.fogotPasswordEmailEdit.requestFocus()
            return
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email.toString()).matches()) {
            // Non-empty text that doesn't match the platform email pattern gets its own error
            // message.
            activityRecoverPasswordBinding.fogotPasswordEmailEdit.error =
                getString(R.string.signin_email_not_valid_error)
            activityRecoverPasswordBinding.fogotPasswordEmailEdit.requestFocus()
            return
        }

        // At this point email is non-null and matches the pattern, so toString returns it
        // unchanged.
        viewModel.attemptRecoverPassword(email.toString())
    }

}
