/*
 * Walks the user through each device setting and runtime permission the app needs, one screen at a
 * time, then picks the next activity. The view model builds the list of missing items once, from
 * getMissingPermissions. Each nextStep call removes the head of that list and shows a
 * PermissionFragment for it. When the list is empty, the database is checked for contacts and car
 * seats to choose where to go. The companion's checks cover runtime grants, and also whether the
 * Bluetooth adapter is on, whether notification channels are muted, and whether the app is exempt
 * from battery optimizations.
 */
package it.b810group.safetyseat.permissions

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.galdera.recarokids.BaseApplication
import it.b810group.safetyseat.BaseActivity
import it.b810group.safetyseat.IgnoreScanningActivity
import it.b810group.safetyseat.NotificationUtils
import it.b810group.safetyseat.R
import it.b810group.safetyseat.database.SafetySeatDatabase
import it.b810group.safetyseat.databinding.ActivityPermissionsBinding
import it.b810group.safetyseat.deviceconnection.DeviceConnectionActivity
import it.b810group.safetyseat.editcontacts.EditContactsActivity
import it.b810group.safetyseat.main.MainActivity
import kotlinx.coroutines.launch

class PermissionsActivity : BaseActivity(), IgnoreScanningActivity {

    lateinit var activityPermissionsBinding: ActivityPermissionsBinding
    lateinit var viewModel: PermissionsViewModel

    /**
     * BLUETOOTH is about the adapter being switched on and BACKGROUND about battery-optimization
     * exemption, so not every entry maps to a manifest permission.
     */
    enum class Permission {
        LOCATION,
        NOTIFICATION,
        CAMERA,
        BLUETOOTH,
        BLUETOOTH_CONNECT,
        BACKGROUND
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityPermissionsBinding = ActivityPermissionsBinding.inflate(layoutInflater)
        val view = activityPermissionsBinding.root
        setContentView(view)

        // The factory is needed because PermissionsViewModel takes an Application. Keeping the
        // list in a view model means items already removed stay removed across a configuration
        // change.
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(application))
            .get(PermissionsViewModel::class.java)

        // The start screen is shown first; its button makes the first nextStep call.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragmentContainer, PermissionsStartFragment())
            .commit()
    }

    /**
     * Each call advances one step. Example: with missing [LOCATION, BLUETOOTH], the first call
     * shows LOCATION and leaves [BLUETOOTH]. The second call shows BLUETOOTH. The third call finds
     * the list empty and routes onward.
     */
    fun nextStep() {
        if (viewModel.missingPermissions.isNotEmpty()) {
            // removeAt(0) consumes the entry, so each item is offered once, and a denied one is
            // not asked again in this pass.
            val nextPermission = viewModel.missingPermissions.removeAt(0)
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragmentContainer, PermissionFragment.newInstance(nextPermission))
                .commit()
        } else {
            // The DAO lookups run in lifecycleScope, so they are tied to this activity's
            // lifecycle.
            lifecycleScope.launch {
                val contactsDao = SafetySeatDatabase.getDatabase(this@PermissionsActivity).contactsDao()

                // Routing order is contacts first, then car seats, then main. Each branch calls
                // finish so this screen leaves the back stack. It also returns, so no second
                // activity is started.
                if (contactsDao.getContactsCount() == 0) {
                    startActivity(EditContactsActivity.getStartIntent(this@PermissionsActivity, true))
                    finish()
                    return@launch
                }

                val uid = BaseApplication.currentUserID
                // With no current user ID, the car-seat check is skipped and MainActivity opens.
                if (uid != null) {
                    val carSeatsDao = SafetySeatDatabase.getDatabase(this@PermissionsActivity).carSeatsDao()

                    if (carSeatsDao.getMyCarSeatsCount(uid) == 0) {
                        startActivity(Intent(this@PermissionsActivity, DeviceConnectionActivity::class.java))
                        finish()
                        return@launch
                    }
                }

                startActivity(Intent(this@PermissionsActivity, MainActivity::class.java))
                finish()
            }
        }
    }

    override fun onPermissionsChanged(vararg permissions: String) {
        // Nothing to do
    }

    companion object {
        /**
         * List order is the order in which steps are shown. From S onward, BLUETOOTH_CONNECT
         * precedes BLUETOOTH, because enabling the adapter there requires the connect permission.
         */
        private val NEEDED_PERMISSIONS : List<Permission> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            listOf(Permission.LOCATION, Permission.NOTIFICATION, Permission.BLUETOOTH_CONNECT, Permission.BLUETOOTH, Permission.BACKGROUND)
        } else {
            listOf(Permission.LOCATION, Permission.NOTIFICATION, Permission.BLUETOOTH, Permission.BACKGROUND)
        }

        private val OPTIONAL_PERMISSIONS : List<Permission> = listOf(Permission.CAMERA)

        fun isPermissionOptional(permission: Permission): Boolean {
            return OPTIONAL_PERMISSIONS.contains(permission)
        }

        fun isMissingPermissions(context: Context): Boolean {
            return getMissingPermissions(context).isNotEmpty()
        }

        /**
         * Needed items come first, then optional ones. Example: all needed items satisfied but
         * CAMERA denied gives an empty list, so isMissingPermissions returns false and the camera
         * is never asked for.
         */
        fun getMissingPermissions(context: Context): ArrayList<Permission> {
            val missingPermissions = ArrayList<Permission>()
            missingPermissions.addAll(filterMissingPermissions(context, NEEDED_PERMISSIONS))
            // Optional permissions are only asked when some needed one is missing too
            if (missingPermissions.isNotEmpty()) {
                missingPermissions.addAll(filterMissingPermissions(context, OPTIONAL_PERMISSIONS))
            }
            return missingPermissions
        }

        private fun filterMissingPermissions(context: Context, permissionsToCheck: List<Permission>) : List<Permission> {
            val missingPermissions = ArrayList<Permission>()
            for (permission in permissionsToCheck) {
                when (permission) {
                    // Above P only ACCESS_BACKGROUND_LOCATION is checked, and fine location is not
                    // checked separately. On P and below, only fine location is checked.
                    Permission.LOCATION -> if (ContextCompat.checkSelfPermission(
                            context,
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                                Manifest.permission.ACCESS_BACKGROUND_LOCATION
                            } else {
                                Manifest.permission.ACCESS_FINE_LOCATION
                            }
                        ) != PackageManager.PERMISSION_GRANTED) {
                        missingPermissions.add(Permission.LOCATION)
                    }
                    // Both CONNECT and SCAN must be granted, or the single BLUETOOTH_CONNECT step
                    // is added. Below S this branch adds nothing.
                    Permission.BLUETOOTH_CONNECT -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        val permissionCheckConnect =
                            ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT)
                        val permissionCheckScan =
                            ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN)
                        if (permissionCheckConnect != PackageManager.PERMISSION_GRANTED
                            || permissionCheckScan != PackageManager.PERMISSION_GRANTED) {
                            missingPermissions.add(Permission.BLUETOOTH_CONNECT)
                        }
                    }
                    // The channels are created here so their importance can be read. Any one of
                    // them set to none counts as missing, even if app notifications are on. A null
                    // channel result does not count as missing.
                    Permission.NOTIFICATION -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val foregroundNotificationChannel =
                            NotificationUtils.createNotificationChannel(
                                context, NotificationUtils.Channel.FOREGROUND)
                        val travelNotificationChannel =
                            NotificationUtils.createNotificationChannel(
                                context, NotificationUtils.Channel.TRAVEL)
                        val travelSilentNotificationChannel =
                            NotificationUtils.createNotificationChannel(
                                context, NotificationUtils.Channel.TRAVEL_SILENT)

                        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE)
                                as NotificationManager
                        if (!manager.areNotificationsEnabled() ||
                            (foregroundNotificationChannel?.importance == NotificationManager.IMPORTANCE_NONE) ||
                            (travelNotificationChannel?.importance == NotificationManager.IMPORTANCE_NONE) ||
                            (travelSilentNotificationChannel?.importance == NotificationManager.IMPORTANCE_NONE)
                        ) {
                            missingPermissions.add(Permission.NOTIFICATION)
                        }
                    } else {
                        // Before O there are no channels, so only the app-wide notification switch
                        // is checked.
                        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                            missingPermissions.add(Permission.NOTIFICATION)
                        }
                    }
                    Permission.CAMERA -> if (ContextCompat.checkSelfPermission(context,
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        missingPermissions.add(Permission.CAMERA)
                    }
                    Permission.BLUETOOTH -> {
                        // A device with no Bluetooth adapter gets a null here. That also counts as
                        // missing, so on such a device this step is always listed.
                        val adapter = BluetoothAdapter.getDefaultAdapter()
                        if (adapter == null || !adapter.isEnabled) {
                            missingPermissions.add(Permission.BLUETOOTH)
                        }
                    }
                    Permission.BACKGROUND -> if (!isAppInWhiteList(context)) {
                        missingPermissions.add(Permission.BACKGROUND)
                    }
                }
            }

            return missingPermissions
        }

        @SuppressLint("BatteryLife")
        fun putAppInWhitelist(activity: Activity) {
            val powerMgr = activity.getSystemService(Context.POWER_SERVICE) as PowerManager
            if (!powerMgr.isIgnoringBatteryOptimizations(activity.packageName)) {
                activity.startActivity(Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                    .setData(Uri.parse("package:" + activity.packageName)))
            }
        }

        private fun isAppInWhiteList(context: Context): Boolean {
            val powerMgr = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            return powerMgr.isIgnoringBatteryOptimizations(context.packageName)
        }
    }
}
