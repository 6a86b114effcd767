/*
 * Shows one step of a permission flow: a screen titled and described for the Permission passed in
 * its arguments, which asks for that permission once and then checks the result. newInstance
 * stores the Permission in the arguments bundle, and every lifecycle method reads it back from
 * there. On the first onResume the matching system request, settings page or explanation dialog is
 * launched and permissionAsked is set; later resumes, activity results and permission-change
 * callbacks all go to checkPermission instead. checkPermission either calls nextStep on the
 * hosting PermissionsActivity or shows an error dialog whose button leads to the relevant
 * settings, and cancelling that dialog finishes the activity.
 */
package it.b810group.safetyseat.permissions

import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import it.b810group.safetyseat.BaseActivity
import it.b810group.safetyseat.BaseFragment
import it.b810group.safetyseat.R
import it.b810group.safetyseat.databinding.RequestPermissionsFragmentBinding
import it.b810group.safetyseat.permissions.PermissionsActivity.Permission

class PermissionFragment : BaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; the getter below throws outside that
     * window.
     */
    var _requestPermissionsFragmentBinding : RequestPermissionsFragmentBinding? = null
    private val requestPermissionsFragmentBinding: RequestPermissionsFragmentBinding get() = _requestPermissionsFragmentBinding!!

    companion object {
        private const val REQUEST_BLUETOOTH = 1001
        private const val EXTRA_PERMISSION = "arguments.extra.PERMISSION"
        /**
         * The permission lives in the arguments bundle so it survives fragment recreation; a
         * fragment built without this factory fails the non-null casts that read it back.
         */
        fun newInstance(permission: Permission): PermissionFragment {
            return PermissionFragment().apply {
                Bundle().apply {
                    putSerializable(EXTRA_PERMISSION, permission)
                }.also {
                    arguments = it
                }
            }
        }
    }

    // Permission request handling
    var permissionAsked = false

    /*
     * ***** LIFE CYCLE *****
     */

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _requestPermissionsFragmentBinding = RequestPermissionsFragmentBinding.inflate(inflater, container, false)
        return requestPermissionsFragmentBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val permission = arguments?.getSerializable(EXTRA_PERMISSION) as Permission
        requestPermissionsFragmentBinding.title.setText(
            when(permission) {
            Permission.CAMERA -> R.string.permission_camera_title
            Permission.LOCATION -> R.string.permission_location_title_2
            Permission.BLUETOOTH -> R.string.permission_bluetooth_title
            Permission.BACKGROUND -> R.string.permission_whitelist_title
            Permission.NOTIFICATION -> R.string.permission_notification_title
            Permission.BLUETOOTH_CONNECT -> R.string.permission_bluetooth_connect_title
            }
        )

        requestPermissionsFragmentBinding.description.setText(
            when(permission) {
                Permission.CAMERA -> R.string.permission_camera_description
                Permission.LOCATION -> R.string.permission_location_description
                Permission.BLUETOOTH -> R.string.permission_bluetooth_description
                Permission.BACKGROUND -> R.string.permission_whitelist_description
                Permission.NOTIFICATION -> R.string.permission_notification_description
                Permission.BLUETOOTH_CONNECT -> R.string.permission_bluetooth_connect_description
            }
        )
    }

    /**
     * The request is made here rather than in onViewCreated, so that coming back from the request
     * or settings screen triggers onResume again and reaches checkPermission.
     */
    override fun onResume() {
        super.onResume()
        val permission = arguments?.getSerializable(EXTRA_PERMISSION) as Permission
        if(permissionAsked) {
            checkPermission()
        } else {
            when (permission) {
                Permission.CAMERA -> requestCameraPermission()
                // Location first shows an explanatory dialog; the system request only starts when
                // the user taps its button.
                Permission.LOCATION -> {
                    baseActivity?.run {
                        showCustomDialog(
                            this.getString(R.string.permission_location_title),
                            this.getString(R.string.location_not_enabled_alert_text),
                            object : BaseActivity.DialogAction(this.getString(R.string.dialog_default_cta)) {
                                override fun onAction(dialog: Dialog) {
                                    dialog.dismiss()
                                    requestLocationPermission2()
                                }
                            }, null, false
                        )
                    }
                }
                Permission.BLUETOOTH -> {
                    startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_BLUETOOTH)
                }
                // Background execution is requested through PermissionsActivity's whitelist helper
                // rather than a runtime permission.
                Permission.BACKGROUND -> {
                    baseActivity?.run {  PermissionsActivity.putAppInWhitelist(this)}
                }
                Permission.NOTIFICATION -> {
                    Intent().apply {
                        // From API 33 notifications are a runtime permission; below that the app's
                        // notification settings page is opened instead, using the documented
                        // action and package extra from API 26 and the raw action string with
                        // package and uid extras before it.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            requestNotificationPermission()
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                                putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().packageName)
                            } else {
                                action = "android.settings.APP_NOTIFICATION_SETTINGS"
                                putExtra("app_package", requireContext().packageName)
                                putExtra("app_uid", requireContext().applicationInfo.uid)
                            }
                            requireContext().startActivity(this)
                        }
                    }
                }
                Permission.BLUETOOTH_CONNECT -> requestBluetoothConnectPermission()
            }.also {
                permissionAsked = true
            }
        }
    }

    /**
     * The result code is ignored; checkPermission reads the actual current state instead.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        checkPermission()
    }

    /**
     * Any reported change re-runs the check, whichever permissions are listed.
     */
    override fun onPermissionsChanged(vararg permissions: String) {
        checkPermission()
    }

    /*
     * ***** PERMISSION HANDLING *****
     */

    private fun checkPermission() {
        val permission = arguments?.getSerializable(EXTRA_PERMISSION) as Permission
        (activity as PermissionsActivity).run {
            // Optional permissions advance as soon as they have been asked, whatever the user
            // chose; required ones advance only when granted and otherwise show the error dialog.
            if(PermissionsActivity.isPermissionOptional(permission) && permissionAsked) {
                nextStep()
            } else {
                when (permission) {
                    // Camera and location use the fragment's own checks; the other four look for
                    // their entry in PermissionsActivity.getMissingPermissions.
                    Permission.CAMERA -> if(this@PermissionFragment.hasCameraPermission()) nextStep() else showPermissionError()
                    Permission.LOCATION -> if(this@PermissionFragment.hasLocationPermissions()) nextStep() else showPermissionError()
                    Permission.BLUETOOTH -> if(!PermissionsActivity.getMissingPermissions(this).contains(Permission.BLUETOOTH)) nextStep() else showPermissionError()
                    Permission.BACKGROUND -> if(!PermissionsActivity.getMissingPermissions(this).contains(Permission.BACKGROUND)) nextStep() else showPermissionError()
                    Permission.NOTIFICATION -> if(!PermissionsActivity.getMissingPermissions(this).contains(Permission.NOTIFICATION)) nextStep() else showPermissionError()
                    Permission.BLUETOOTH_CONNECT -> if(!PermissionsActivity.getMissingPermissions(this).contains(Permission.BLUETOOTH_CONNECT)) nextStep() else showPermissionError()
                }
            }
        }
    }

    private fun showPermissionError() {
        val permission = arguments?.getSerializable(EXTRA_PERMISSION) as Permission
        val errorText = when(permission) {
            Permission.CAMERA -> getString(R.string.permission_camera_alert_message)
            Permission.LOCATION -> getString(R.string.permission_location_alert_message)
            Permission.BLUETOOTH -> getString(R.string.permission_bluetooth_alert_message)
            Permission.BACKGROUND -> getString(R.string.permission_whitelist_alert_message)
            Permission.NOTIFICATION -> getString(R.string.permission_notification_alert_message)
            Permission.BLUETOOTH_CONNECT -> getString(R.string.permission_bluetooth_connect_alert_message)
        }
        
        // The parent is null because the dialog created below supplies its own window.
        val dialogView = layoutInflater.inflate(R.layout.dialog_error, null)
        val title = dialogView.findViewById<TextView>(R.id.title)
        title.text = getString(R.string.permission_alert_title)
        title.visibility = View.VISIBLE
        dialogView.findViewById<TextView>(R.id.text).text = errorText
        val button = dialogView.findViewById<Button>(R.id.action)
        // Location gets its own button text, because on newer versions that button requests again
        // rather than only opening settings.
        button.text = when(permission) {
            Permission.LOCATION ->  getString(R.string.location_not_enabled_alert_cta_2)
            else -> getString(R.string.permission_alert_cta)
        }
        // If baseActivity is null no dialog exists, so the null-safe calls below do nothing and
        // the error is never shown.
        val dialog = baseActivity?.run { createDialog(dialogView) }
        dialog?.setCanceledOnTouchOutside(false)
        // Outside touches are disabled, so this fires only on back; it finishes the whole activity
        // and ends the flow.
        dialog?.setOnCancelListener {
            activity?.finish()
        }
        button.setOnClickListener {
            dialog?.dismiss()
            when(permission) {
                Permission.CAMERA -> baseActivity?.run { openSettings() }
                Permission.LOCATION -> {
                    // On API 31 and up (above R) the button asks for location again; on API 30 and
                    // below it opens settings.
                    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.R) baseActivity?.run { requestLocationPermission2() }
                    else baseActivity?.run { openSettings() }
                }
                // Bluetooth and background open their own system settings pages; the remaining
                // cases use openSettings.
                Permission.BLUETOOTH -> baseActivity?.run { startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS)) }
                Permission.BACKGROUND -> baseActivity?.run { startActivity(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)) }
                Permission.NOTIFICATION ->  baseActivity?.run { openSettings() }
                Permission.BLUETOOTH_CONNECT -> baseActivity?.run { openSettings() }
            }
        }
        dialog?.show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here keeps the fragment from holding the destroyed view hierarchy.
        _requestPermissionsFragmentBinding = null
    }
}
