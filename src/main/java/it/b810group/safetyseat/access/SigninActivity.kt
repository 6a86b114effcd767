/*
 * Runs the registration screen: it checks the form locally, then shows a terms dialog and a
 * privacy-consent dialog, and only after both does it pass a PostSigninData to SigninViewModel.
 * Control moves from validateFormAndAttemptSignin to showTermsAndConditions, then
 * showPrivacyDialog, then attemptSignin, and the same PostSigninData instance is carried through
 * each step. The privacy dialog fills in its consent fields just before submission. Results come
 * back through three LiveData observed in onCreate: loading toggles an overlay, signinData opens a
 * completion dialog that leads to LoginActivity, and error maps error codes to dialog text.
 */
package it.b810group.safetyseat.access

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.Log
import android.util.Patterns
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.RadioGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import it.b810group.safetyseat.BaseActivity
import it.b810group.safetyseat.IgnoreScanningActivity
import it.b810group.safetyseat.R
import it.b810group.safetyseat.databinding.ActivitySigninBinding
import it.b810group.safetyseat.databinding.ContentLoadingBinding
import it.b810group.safetyseat.databinding.DialogTermsBinding
import it.b810group.safetyseat.databinding.ItemContactBinding
import it.b810group.safetyseat.hideKeyboard
import it.b810group.safetyseat.network.NetworkErrorData
import it.b810group.safetyseat.network.PostPrivacyData
import it.b810group.safetyseat.network.PostSigninData
import java.util.Locale

class SigninActivity : BaseActivity(), IgnoreScanningActivity {
    /**
     * Assigned in onCreate; as a lateinit, reading it before then throws.
     */
    lateinit var viewModel: SigninViewModel
    lateinit var activitySigninBinding: ActivitySigninBinding
    lateinit var contentLoadingBinding: ContentLoadingBinding
    lateinit var itemContactBinding: ItemContactBinding
    lateinit var dialogTermsBinding: DialogTermsBinding


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activitySigninBinding = ActivitySigninBinding.inflate(layoutInflater)
        contentLoadingBinding = activitySigninBinding.contentLoading

        setContentView(activitySigninBinding.root)

        // VIEW_START follows the resolved layout direction, so in right-to-left locales such as
        // Hebrew these fields align to the right.
        activitySigninBinding.signinPasswordEdit.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        activitySigninBinding.signinRepeatPasswordEdit.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        activitySigninBinding.signinPhoneEdit.textAlignment = View.TEXT_ALIGNMENT_VIEW_START

        // The Android factory builds SigninViewModel with the Application, and the provider keeps
        // one instance for this activity's ViewModel scope.
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(application)).get(
            SigninViewModel::class.java)

        viewModel.loading.observe(this, Observer {
            // The overlay stays visible for as long as loading is true; the click listener set on
            // it further down stops taps from reaching the form underneath.
            contentLoadingBinding.loadingLayout.visibility = if (it) View.VISIBLE else View.GONE
        })

        viewModel.signinData.observe(this, Observer {

            // Only a non-null result opens the completion dialog, while the log line below runs on
            // every emission, including null.
            if(it != null) {
                showCustomDialog(
                    title = getString(R.string.signin_complete_dialog_title),
                    message = getString(R.string.signin_complete_dialog_message),
                    onPositiveAction = object : DialogAction(getString(R.string.signin_complete_dialog_cta)) {
                        override fun onAction(dialog: Dialog) {
                            super.onAction(dialog)

                            // Finishing after the start means Back from the login screen does not
                            // return to the filled-in form.
                            startActivity(Intent(this@SigninActivity, LoginActivity::class.java))
                            finish()
                        }
                    })

            }

            Log.d("LOGIN", "Login result: $it")
        })

        viewModel.error.observe(this, Observer {
            if (it != null) {
                // The title separates only connection errors, so validation failures get the
                // generic title.
                val errorTitle = when (it.code) {
                    NetworkErrorData.ERROR_CODE_CONNECTION -> getString(R.string.error_network_title)
                    else -> getString(R.string.error_generic_title)
                }

                val errorMessage = when (it.code) {
                    NetworkErrorData.ERROR_CODE_CONNECTION -> getString(R.string.error_network_message)
                    NetworkErrorData.ERROR_CODE_VALIDATION -> {
                        var message = getString(R.string.error_generic_validation_message)

                        // details.codes is keyed by field name. For example, {"email":
                        // ["uniqueness"]} gives the already-registered message, while {"email":
                        // ["format"]} or a missing key keeps the generic validation message.
                        val emailUniquenessErrors = it.details.codes["email"]
                        if (emailUniquenessErrors != null && emailUniquenessErrors.contains("uniqueness")) {
                            message = getString(R.string.error_signin_already_registered_message)
                        }

                        message
                    }
                    else -> getString(R.string.error_generic_message)
                }

                // The button only dismisses the dialog, leaving the form as it is for another
                // attempt.
                showErrorDialog(errorMessage, errorTitle, object : DialogAction(getString(R.string.dialog_default_cta)) {
                    override fun onAction(dialog: Dialog) {
                        dialog.dismiss()
                    }
                })

            }
        })

        contentLoadingBinding.loadingLayout.setOnClickListener { /* don't propagate click */ }

        // The Send action on the phone field submits just like the button; returning true consumes
        // it, and other actions fall through to default handling.
        activitySigninBinding.signinPhoneEdit.setOnEditorActionListener { _, actionId, _ ->
            return@setOnEditorActionListener when (actionId) {
                EditorInfo.IME_ACTION_SEND -> {
                    validateFormAndAttemptSignin()
                    true
                }
                else -> false
            }
        }

        activitySigninBinding.signinButton.setOnClickListener {
            validateFormAndAttemptSignin()
        }

        activitySigninBinding.signinLoginCTA.setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }

    }

    /**
     * Marks every failing field, moves focus to the first failing one in form order, and stops; if
     * nothing fails, it builds the request and opens the terms dialog without calling the network.
     */
    private fun validateFormAndAttemptSignin() {
        hideKeyboard()

        // Ignores taps while a request is in flight, so the dialogs cannot be stacked a second
        // time.
        if (viewModel.loading.value == true) {
            return
        }

        // Clears markers from the previous attempt, so fields that have since been fixed do not
        // keep stale errors.
        activitySigninBinding.signinEmailEdit.error = null
        activitySigninBinding.signinNameEdit.error = null
        activitySigninBinding.signinSurnameEdit.error = null
        activitySigninBinding.signinCountryEdit.error = null
        activitySigninBinding.signinPasswordEdit.error = null
        activitySigninBinding.signinRepeatPasswordEdit.error = null
        activitySigninBinding.signinPhoneEdit.error = null

        val emailOriginal = activitySigninBinding.signinEmailEdit.text?.toString()?.trim()
        // Locale.ROOT keeps lowercasing independent of the device language; under a Turkish
        // locale, for example, "I" would otherwise not map to "i".
        val emailLowerCase = activitySigninBinding.signinEmailEdit.text?.toString()?.trim()?.lowercase(Locale.ROOT)
        val name = activitySigninBinding.signinNameEdit.text?.toString()?.trim()
        val surname = activitySigninBinding.signinSurnameEdit.text?.toString()?.trim()
        val country = activitySigninBinding.signinCountryEdit.text?.toString()?.trim()
        val password = activitySigninBinding.signinPasswordEdit.text?.toString()?.trim()
        val repeatPassword = activitySigninBinding.signinRepeatPasswordEdit.text?.toString()?.trim()
        val phone = activitySigninBinding.signinPhoneEdit.text?.toString()?.trim()

        var inputError = false

        //special check for email.
        when {
            // A when stops at the first match, so an empty email gets only the mandatory error.
            // Email is checked first and takes focus unconditionally, while later checks take
            // focus only if no error came before them.
            TextUtils.isEmpty(emailLowerCase) -> {
                activitySigninBinding.signinEmailEdit.error = getString(R.string.error_mandatory)
                activitySigninBinding.signinEmailEdit.requestFocus()
                inputError = true
            }
            // Validation runs on the lowercased email. The request sends the trimmed
            // original as username and the lowercased copy as email.
            Patterns.EMAIL_ADDRESS.matcher(emailLowerCase.toString()).matches().not() -> {
                activitySigninBinding.signinEmailEdit.error = getString(R.string.signin_email_not_valid_error)
                activitySigninBinding.signinEmailEdit.requestFocus()
                inputError = true
            }
        }

        if (TextUtils.isEmpty(name)) {
            activitySigninBinding.signinNameEdit.error = getString(R.string.error_mandatory)

            if (inputError.not()) {
                activitySigninBinding.signinNameEdit.requestFocus()
            }

            inputError = true
        }

        if (TextUtils.isEmpty(surname)) {
            activitySigninBinding.signinSurnameEdit.error = getString(R.string.error_mandatory)

            if (inputError.not()) {
                activitySigninBinding.signinSurnameEdit.requestFocus()
            }

            inputError = true
        }

        // The length is measured after trimming, so "  abc1234 " becomes "abc1234" (7 characters)
        // and fails. The !! cannot throw, because isEmpty is true for null and short-circuits
        // first.
        if (TextUtils.isEmpty(password) || password!!.length < 8) {
            activitySigninBinding.signinPasswordEdit.error = getString(R.string.signin_password_min_lenght_error)

            if (inputError.not()) {
                activitySigninBinding.signinPasswordEdit.requestFocus()
            }

            inputError = true
        }

        // Compares the trimmed values, so two empty fields count as a match and raise only the
        // length error above. Country and phone have no checks at all.
        if (TextUtils.equals(password, repeatPassword).not()) {
            activitySigninBinding.signinRepeatPasswordEdit.error = getString(R.string.signin_password_repeat_error)

            if (inputError.not()) {
                activitySigninBinding.signinRepeatPasswordEdit.requestFocus()
            }

            inputError = true
        }

        if (inputError) {
            return
        }

        // Java's Locale can report Hebrew as the legacy code "iw", so it is mapped to "he" before
        // sending.
        val lang = if (Locale.getDefault().language == "iw") "he" else Locale.getDefault().language

        // privacy starts as a default PostPrivacyData, and showPrivacyDialog sets its consent
        // values in place.
        val signinData = PostSigninData(
            username = emailOriginal.toString(),
            email = emailLowerCase.toString(),
            name = name.toString(),
            surname = surname.toString(),
            country = country,
            password = password.toString(),
            language = lang,
            telehone = phone.toString(),
            privacy = PostPrivacyData())

        showTermsAndConditions(signinData)
    }

    /**
     * Loads the terms page named by a string resource into the WebView. If the dialog is cancelled
     * instead of continued, nothing is sent and the user stays on the form.
     */
    fun showTermsAndConditions(signinData: PostSigninData) {
        val dialogView = layoutInflater.inflate(R.layout.dialog_terms, null)

        val webView = dialogView.findViewById<WebView>(R.id.webview)
        val acceptCheckbox = dialogView.findViewById<CheckBox>(R.id.acceptCheckbox)
        val continueButton = dialogView.findViewById<Button>(R.id.continueButton)

        webView.loadUrl(getString(R.string.read_terms_info))

        // Reset explicitly, so the button starts disabled whatever default the layout gives the
        // checkbox.
        acceptCheckbox.isChecked = false
        continueButton.isEnabled = acceptCheckbox.isChecked // Disabilito il bottone se non è selezionato

        // Mostro il dialog a schermo intero
        val dialog = Dialog(this)
        dialog.setContentView(dialogView)
        // The transparent window background lets the layout's own background show, and
        // MATCH_PARENT stretches the dialog to full screen.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        dialog.show()

        // Abilito il click sul pulsante, una volta selezionato l'accept
        acceptCheckbox.setOnCheckedChangeListener { _, isChecked ->
            continueButton.isEnabled = isChecked
        }

        // Gestisco il click del bottone
        continueButton.setOnClickListener {
            // This dialog is dismissed before the next one opens, so only one consent dialog is on
            // screen at a time.
            dialog.dismiss()
            // Apri il prossimo dialog
            showPrivacyDialog(signinData)
        }
    }

    /**
     * Unlike the terms dialog, the checkbox here is not reset, so the button's starting state
     * follows whatever the layout declares.
     */
    fun showPrivacyDialog(signinData: PostSigninData) {
        val dialogView = layoutInflater.inflate(R.layout.dialog_privacy_permissions, null)

        val privacyLink = dialogView.findViewById<TextView>(R.id.privacyLink)
        val acceptCheckbox = dialogView.findViewById<CheckBox>(R.id.acceptPrivacy)
        val acceptMarketing = dialogView.findViewById<RadioGroup>(R.id.acceptMarketing)
        val acceptProfiling = dialogView.findViewById<RadioGroup>(R.id.acceptProfiling)
        val continueButton = dialogView.findViewById<Button>(R.id.signinButton)

        // LinkMovementMethod makes links inside the text view clickable.
        privacyLink.movementMethod = LinkMovementMethod.getInstance()
        continueButton.isEnabled = acceptCheckbox.isChecked // Disabilito il bottone se non è selezionato

        // Mostro il dialog a schermo intero
        val dialog = Dialog(this)
        dialog.setContentView(dialogView)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)


        // Abilito il click sul pulsante, una volta selezionato l'accept
        acceptCheckbox.setOnCheckedChangeListener { _, isChecked ->
            continueButton.isEnabled = isChecked
        }

        // Gestisco il click del bottone
        continueButton.setOnClickListener {
            dialog.dismiss()

            // checkedRadioButtonId is -1 when nothing in a group is selected, so a skipped
            // question turns into "N".
            val radioGroupMarketing = acceptMarketing.checkedRadioButtonId
            val radioGroupProfiling = acceptProfiling.checkedRadioButtonId

            // Writes into the consent object of the same PostSigninData that was built in
            // validateFormAndAttemptSignin.
            signinData.privacy.consent.marketing = if (radioGroupMarketing == R.id.agree) "Y" else "N"
            signinData.privacy.consent.profiling = if (radioGroupProfiling == R.id.agree) "Y" else "N"

            attemptSignin(signinData)
        }

        // Mostro il dialog
        dialog.show()
    }

    /**
     * The outcome comes back only through the loading, signinData and error observers registered
     * in onCreate.
     */
    private fun attemptSignin(signinData: PostSigninData) {
        viewModel.attemptSignin(signinData)
    }
}
