/*
 * Drives the account screens through Robolectric against the shared test server: sign-up with its
 * terms and privacy dialogs, e-mail verification, login, password recovery, password change and
 * the forced logout. Helpers type into views found by id and click them as a user would. Each test
 * then checks the dialog shown, the screen TestApp.next reports as started, and the server's
 * users, mails and events. Every sign-up uses the password secret123, and the later logins rely on
 * it.
 */
package it.b810group.safetyseat

import android.app.Activity
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import com.galdera.recarokids.BaseApplication
import it.b810group.safetyseat.access.LoginActivity
import it.b810group.safetyseat.access.PasswordRecoverActivity
import it.b810group.safetyseat.access.SigninActivity
import it.b810group.safetyseat.changepassword.ChangePasswordActivity
import it.b810group.safetyseat.editcontacts.EditContactsActivity
import it.b810group.safetyseat.main.MainActivity
import it.b810group.safetyseat.network.PostEvent
import it.b810group.safetyseat.termsandconditions.TermsActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.Locale

@RunWith(AppTestRunner::class)
class AccountTest {
    private val server = AppTestRunner.server
    private val app = TestApp.app

    @Before
    fun setUp() {
        TestApp.reset()
        TestApp.grantEverything()
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.click(id: Int) = findViewById<Button>(id).performClick()

    private fun login(email: String, password: String): LoginActivity =
        Robolectric.buildActivity(LoginActivity::class.java).setup().get().apply {
            type(R.id.loginEmailEdit, email)
            type(R.id.loginPasswordEdit, password)
            click(R.id.loginButton)
        }

    /**
     * Only the e-mail varies between sign-ups. The terms dialog must be confirmed before the
     * privacy one appears, so the two TestApp.dialog() calls keep this order.
     */
    private fun signUp(email: String): SigninActivity =
        Robolectric.buildActivity(SigninActivity::class.java).setup().get().apply {
            type(R.id.signinEmailEdit, email)
            type(R.id.signinNameEdit, "Ann")
            type(R.id.signinSurnameEdit, "Rossi")
            type(R.id.signinCountryEdit, "IT")
            type(R.id.signinPasswordEdit, "secret123")
            type(R.id.signinRepeatPasswordEdit, "secret123")
            type(R.id.signinPhoneEdit, "+393331234567")
            click(R.id.signinButton)
            // terms, then privacy with its consents
            TestApp.dialog().apply {
                findViewById<CheckBox>(R.id.acceptCheckbox).isChecked = true
                findViewById<Button>(R.id.continueButton).performClick()
            }
            TestApp.dialog().apply {
                findViewById<CheckBox>(R.id.acceptPrivacy).isChecked = true
                // The privacy dialog reuses the id signinButton, so this click lands on the
                // dialog's button, not the form's.
                findViewById<Button>(R.id.signinButton).performClick()
            }
        }

    private fun recoverPassword(email: String) =
        Robolectric.buildActivity(PasswordRecoverActivity::class.java).setup().get().apply {
            type(R.id.fogotPasswordEmailEdit, email)
            click(R.id.forgotPasswordButton)
        }

    @Test
    fun signUpVerifyAndLogIn() {
        // The mixed-case address is stored lowercased, which is why the lowercase login below
        // finds the account.
        val signin = signUp("Ann@Example.com")
        TestApp.closeDialogSaying(R.string.signin_complete_dialog_message)
        assertEquals(LoginActivity::class.java.name, TestApp.next(signin))

        // before the link in the e-mail is opened the login is refused
        login("ann@example.com", "secret123")
        TestApp.dialogSaying(R.string.login_not_verified_error_message)
        assertFalse(app.isLogged())

        // A plain HTTP GET on the verification link marks the account verified. Without it, this
        // login would be refused like the first.
        java.net.URL(server.lastVerificationLink).readText()
        val loggedIn = login("ann@example.com", "secret123")
        // no contacts yet: on to the contacts screen, with the phone and the SMS count stored
        assertEquals(EditContactsActivity::class.java.name, TestApp.next(loggedIn))
        assertTrue(app.isLogged())
        // BaseApplication then holds the server's user id and a remaining SMS count of 5. The
        // smartphone id arrives later, so it is waited for rather than asserted.
        assertEquals(server.user("ann@example.com")!!.id, BaseApplication.currentUserID)
        assertEquals(5, BaseApplication.remainingMessages)
        TestApp.waitFor { BaseApplication.currentSmartphoneId }
    }

    @Test
    fun anAddressWithAnUppercaseIIsLoweredTheSameOnATurkishPhone() {
        val language = Locale.getDefault()
        Locale.setDefault(Locale("tr", "TR"))
        try {
            signUp("IDA@EXAMPLE.COM")
            TestApp.closeDialogSaying(R.string.signin_complete_dialog_message)
            assertEquals("ida@example.com", server.users.single().email)
            java.net.URL(server.lastVerificationLink).readText()
            login("IDA@EXAMPLE.COM", "secret123")
            TestApp.waitFor { app.isLogged().takeIf { it } }
        } finally {
            // The default locale is JVM-wide, so it is restored even when an assertion fails.
            Locale.setDefault(language)
        }
    }

    @Test
    fun usedEmailAndWrongPasswordAreRefused() {
        server.addUser("ann@example.com", "secret123")
        signUp("ann@example.com")
        TestApp.dialogSaying(R.string.error_signin_already_registered_message)

        login("ann@example.com", "wrong-password")
        TestApp.dialogSaying(R.string.login_error_message)
        assertFalse(app.isLogged())
    }

    @Test
    fun passwordRecovery() {
        server.addUser("ann@example.com", "secret123")
        recoverPassword("ann@example.com")
        TestApp.dialogSaying(R.string.forgot_password_success_message).dismiss()
        assertEquals("ann@example.com", server.mails.single().to)

        // an unknown address is not revealed: the same message, and no mail
        recoverPassword("nobody@example.com")
        TestApp.dialogSaying(R.string.forgot_password_success_message)
        assertEquals(1, server.mails.size)
    }

    @Test
    fun anUnverifiedAccountIsRefusedItsRecovery() {
        // An unverified account gets the generic error instead of the success message, and no mail
        // is sent.
        server.addUser("ann@example.com", "secret123", verified = false)
        recoverPassword("ann@example.com")
        TestApp.dialogSaying(R.string.error_generic_message)
        assertTrue(server.mails.isEmpty())
    }

    @Test
    fun changePasswordSendsTheEventAndLogsOut() {
        TestApp.signedIn()
        val screen = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup().get()
        // A wrong current password is refused and the screen stays open. The same activity is then
        // reused with the right current password, and the new passwords typed before are kept.
        screen.type(R.id.oldPasswordEdit, "not-my-password")
        screen.type(R.id.newPasswordEdit, "newsecret1")
        screen.type(R.id.repeatPasswordEdit, "newsecret1")
        screen.click(R.id.saveButton)
        TestApp.dialogSaying(R.string.edit_password_error_not_valid_current)

        screen.type(R.id.oldPasswordEdit, "secret123")
        screen.click(R.id.saveButton)
        assertEquals(LoginActivity::class.java.name, TestApp.next(screen))
        assertEquals(PostEvent.EVENT_CODE_PASSWORD_CHANGE, server.events.single().eventCode)
        assertFalse(app.isLogged())
        // Logging in with the new password shows that the server really changed it.
        login("ann@example.com", "newsecret1")
        TestApp.waitFor { app.isLogged().takeIf { it } }
    }

    @Test
    fun aRefusedTokenForcesTheLogout() {
        TestApp.signedIn()
        TestApp.store(TestApp.seat(userId = BaseApplication.currentUserID!!))
        server.reset() // the server no longer knows the token
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        // The forced-logout flag is waited for first. The dialog is checked only after the pause
        // and resume below.
        TestApp.waitFor { app.isForceLogout().takeIf { it } }
        // seen at once, or when the screen comes back to the front
        controller.pause().resume()
        TestApp.closeDialogSaying(R.string.force_logout_message)
        assertEquals(LoginActivity::class.java.name, TestApp.next(main))
        assertFalse(app.isLogged())
        // The forced logout also empties the local contacts table; the DAO call suspends, hence
        // runBlocking.
        assertEquals(0, runBlocking { TestApp.db.contactsDao().getContactsCount() })
    }

    @Test
    fun termsPageLoadsTheTermsAddress() {
        val terms = Robolectric.buildActivity(TermsActivity::class.java).setup().get()
        val webView = terms.findViewById<android.webkit.WebView>(R.id.termsWebView)
        // Robolectric's shadow WebView records the last URL given to loadUrl, so no network is
        // involved.
        assertEquals(app.getString(R.string.read_terms_info), shadowOf(webView).lastLoadedUrl)
    }
}
