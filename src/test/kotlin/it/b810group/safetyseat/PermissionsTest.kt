/*
 * Drives PermissionsActivity through its steps under Robolectric. At each step it checks the title
 * shown, then the permissions asked for or the system screen started, and finally where the flow
 * ends. start() opens the activity and taps its start button. back() imitates the user coming back
 * from a system screen. step(), requested() and nextAction() read the title, the last permission
 * request and the next started intent. Phone state is changed through Robolectric shadows between
 * back() calls, so each step sees either a grant or a refusal.
 */
package it.b810group.safetyseat

import android.Manifest
import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.PowerManager
import android.provider.Settings
import android.widget.Button
import android.widget.TextView
import it.b810group.safetyseat.deviceconnection.DeviceConnectionActivity
import it.b810group.safetyseat.editcontacts.EditContactsActivity
import it.b810group.safetyseat.main.MainActivity
import it.b810group.safetyseat.permissions.PermissionsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(AppTestRunner::class)
class PermissionsTest {
    private val app = TestApp.app

    @Before
    fun setUp() {
        // reset() logs the app out, so login() has to come after it or the flow would run without
        // a user.
        TestApp.reset()
        TestApp.login()
    }

    /**
     * setup() creates, starts and resumes the activity. The click begins the first step, and
     * idling the main looper lets the first request or dialog be posted before anything is
     * asserted.
     */
    private fun start(): ActivityController<PermissionsActivity> =
        Robolectric.buildActivity(PermissionsActivity::class.java).setup().also {
            it.get().findViewById<Button>(R.id.startPermissionsRequests).performClick()
            TestApp.idle()
        }

    /** The phone's permission screen goes and comes back: the step looks again. */
    private fun ActivityController<PermissionsActivity>.back() = apply { pause().resume(); TestApp.idle() }

    private fun ActivityController<PermissionsActivity>.step() = get().findViewById<TextView>(R.id.title).text.toString()

    /**
     * The requested array is turned into a list so assertEquals compares contents, since arrays
     * compare by identity.
     */
    private fun ActivityController<PermissionsActivity>.requested() =
        shadowOf(get()).lastRequestedPermission.requestedPermissions.toList()

    /**
     * getNextStartedActivity removes the intent it returns, so each call reads a new intent.
     * waitFor gives up with an AssertionError after its default 10 s.
     */
    private fun ActivityController<PermissionsActivity>.nextAction() =
        TestApp.waitFor { shadowOf(get()).nextStartedActivity }.action

    @Test
    fun eachMissingPermissionIsAskedInTurnThenContacts() {
        // Bluetooth off and notifications disabled give those two steps something to ask for. Each
        // is switched on before the back() that should move past it.
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        shadowOf(adapter).setEnabled(false)
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        notifications.setNotificationsEnabled(false)
        val permissions = start()

        // location: explained, asked in the foreground, then all the time
        assertEquals(app.getString(R.string.permission_location_title_2), permissions.step())
        // The foreground request only appears after this dialog's action is tapped, so requested()
        // would have nothing to read before it.
        TestApp.closeDialogSaying(R.string.location_not_enabled_alert_text)
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), permissions.requested())
        // Granting alone does not move the flow on: only the resume in back() lets the activity
        // see the grant.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        permissions.back()
        TestApp.closeDialogSaying(R.string.permission_location_alert_message)
        assertEquals(listOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION), permissions.requested())
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        permissions.back()

        assertEquals(app.getString(R.string.permission_notification_title), permissions.step())
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), permissions.requested())
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Both the runtime permission and the manager's enabled flag are set before resuming.
        notifications.setNotificationsEnabled(true)
        permissions.back()

        // refused: the error leads to the app's settings
        assertEquals(app.getString(R.string.permission_bluetooth_connect_title), permissions.step())
        assertEquals(listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT), permissions.requested())
        // Resuming without granting counts as a refusal. The alert it shows leads through its
        // action to the app's details screen in the system settings.
        permissions.back()
        TestApp.closeDialogSaying(R.string.permission_bluetooth_connect_alert_message)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, permissions.nextAction())
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        permissions.back()

        assertEquals(app.getString(R.string.permission_bluetooth_title), permissions.step())
        // This step starts the system enable request rather than asking for a permission, and the
        // adapter is then turned on directly.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, permissions.nextAction())
        shadowOf(adapter).setEnabled(true)
        permissions.back()

        assertEquals(app.getString(R.string.permission_whitelist_title), permissions.step())
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, permissions.nextAction())
        shadowOf(app.getSystemService(Context.POWER_SERVICE) as PowerManager).setIgnoringBatteryOptimizations(app.packageName, true)
        permissions.back()

        // the camera is optional: refused, the flow goes on to the contacts
        assertEquals(app.getString(R.string.permission_camera_title), permissions.step())
        assertEquals(listOf(Manifest.permission.CAMERA), permissions.requested())
        permissions.back()
        // Intents without a component, such as implicit ones still queued, are discarded one by
        // one until an intent naming a class arrives.
        val contacts = TestApp.waitFor { shadowOf(permissions.get()).nextStartedActivity?.takeIf { it.component != null } }
        assertEquals(EditContactsActivity::class.java.name, contacts.component?.className)
        assertTrue(contacts.getBooleanExtra("intent.extra.FROM_LOGIN", false))
        assertTrue(permissions.get().isFinishing)
    }

    @Test
    fun withNothingMissingTheFlowGoesToPairingOrMain() {
        // With everything granted each step is skipped. store() with no seats still inserts the
        // default three contacts, and one stored seat switches the target from pairing to the main
        // screen.
        TestApp.grantEverything()
        TestApp.store()
        val withoutSeats = start().get()
        assertEquals(DeviceConnectionActivity::class.java.name, TestApp.next(withoutSeats))
        TestApp.store(TestApp.seat())
        val withSeats = start().get()
        assertEquals(MainActivity::class.java.name, TestApp.next(withSeats))
    }
}
