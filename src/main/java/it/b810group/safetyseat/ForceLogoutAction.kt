/*
 * Logs the user out and shows the login screen with a fresh task.
 */
package it.b810group.safetyseat

import android.content.Intent

import it.b810group.safetyseat.access.LoginActivity

class ForceLogoutAction(
    private val baseActivity: BaseActivity
) {
    suspend fun execute() {
        // Suspending call, so execute must run in a coroutine.
        baseActivity.safetySeatApplication.logout()
        baseActivity.stopBLEScan()
        val intent = Intent(baseActivity, LoginActivity::class.java)
        baseActivity.startActivity(intent)
        // Closes every activity below this one in the task, so Back cannot return to logged-in
        // screens.
        baseActivity.finishAffinity()
    }
}
