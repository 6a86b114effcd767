/*
 * Shows the splash layout, then after a delay routes the user once. A user who is not logged in
 * goes to login. A logged-in user goes to permissions if any are missing, and otherwise a database
 * lookup picks the contacts, main or device-connection screen. The handler is shared with
 * onDestroy so the pending routing can be cancelled.
 */
package it.b810group.safetyseat.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.lifecycleScope

import it.b810group.safetyseat.BaseActivity
import it.b810group.safetyseat.IgnoreScanningActivity
import it.b810group.safetyseat.access.LoginActivity
import it.b810group.safetyseat.databinding.ActivitySplashBinding
import it.b810group.safetyseat.permissions.PermissionsActivity

import com.galdera.recarokids.BaseApplication

import it.b810group.safetyseat.database.SafetySeatDatabase
import it.b810group.safetyseat.deviceconnection.DeviceConnectionActivity
import it.b810group.safetyseat.editcontacts.EditContactsActivity
import it.b810group.safetyseat.main.MainActivity

import kotlinx.coroutines.launch

class SplashActivity : BaseActivity(), IgnoreScanningActivity {

	lateinit var activitySplashBinding: ActivitySplashBinding
	/**
	 * Bound to the main looper so the delayed routing runs on the UI thread; onDestroy clears
	 * every message it holds.
	 */
	private val handler = Handler(Looper.getMainLooper())

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		activitySplashBinding = ActivitySplashBinding.inflate(layoutInflater)
		setContentView(activitySplashBinding.root)
		// Routing runs once after a fixed 2000 ms delay on the main looper; the splash screen
		// stays visible until then, and leaving it (or its recreation) cancels it in onDestroy.
		handler.postDelayed({
			if (safetySeatApplication.isLogged()) {
				// Runs for every logged-in user before the permission check, so it happens even
				// when the permissions screen follows.
				sendDeviceInfo()
				if (PermissionsActivity.isMissingPermissions(this)) {
					startActivity(Intent(this, PermissionsActivity::class.java))
					finish()
					return@postDelayed
				}
				// The counts are read in lifecycleScope, so if the activity is destroyed before
				// the queries finish, the coroutine is cancelled and no screen is started.
				lifecycleScope.launch {
					val carSeatsDao = SafetySeatDatabase.getDatabase(this@SplashActivity).carSeatsDao()
					// The non-null assertion assumes currentUserID is set whenever isLogged() is
					// true; a null ID throws here.
					val carSeatsCount = carSeatsDao.getMyCarSeatsCount(BaseApplication.currentUserID!!)
					val contactsDao = SafetySeatDatabase.getDatabase(this@SplashActivity).contactsDao()
					val contactsCount = contactsDao.getContactsCount()
					// Fewer than three contacts: ask the user to complete them first
					if (contactsCount < 3)
						startActivity(EditContactsActivity.getStartIntent(this@SplashActivity, true))
					else if (carSeatsCount > 0)
						startActivity(Intent(this@SplashActivity, MainActivity::class.java))
					else
						startActivity(Intent(this@SplashActivity, DeviceConnectionActivity::class.java))
					// Called after whichever screen was started, so Back never returns to the
					// splash.
					finish()
				}
			}
			else {
				startActivity(Intent(this, LoginActivity::class.java))
				finish()
			}
		}, 2000)
	}

	override fun onDestroy() {
		handler.removeCallbacksAndMessages(null)
		super.onDestroy()
	}
}
