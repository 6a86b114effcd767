/*
 * Base class for the app's fragments that wraps runtime permission checks and requests. Most
 * checks go through the hosting BaseActivity and return false when the fragment has no activity.
 * Each request method either reports an already granted permission straight to
 * onPermissionsChanged or asks the system for it. Results that reach this fragment are forwarded
 * to the same hook, so a subclass can override onPermissionsChanged and handle both cases in one
 * place.
 */
package it.b810group.safetyseat

import android.Manifest
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.galdera.recarokids.BaseApplication

abstract class BaseFragment: Fragment() {
    /**
     * Null while the fragment is detached, which is why the checks below fall back to false.
     */
    val baseActivity: BaseActivity?
        get() = activity as BaseActivity?

    val safetySeatApplication: BaseApplication?
        get() = activity?.application as BaseApplication?

    fun hasLocationPermissions(): Boolean {
        return baseActivity?.hasLocationPermission() ?: false
    }

    /**
     * Answered by the activity; false when detached.
     */
    fun hasCameraPermission(): Boolean {
        return baseActivity?.hasCameraPermission() ?: false
    }

    fun requestCameraPermission() {
        // If the permission is already granted, no system dialog is shown and the subclass hook
        // runs at once with the same permission name.
        if(hasCameraPermission()) {
            onPermissionsChanged(Manifest.permission.CAMERA)
        } else {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), BaseActivity.REQUEST_CAMERA_PERMISSION)
        }
    }

    /**
     * The activity checks connect and scan together, which matches the pair requested below.
     */
    fun hasBluetoothConnectPermission(): Boolean {
        return baseActivity?.hasBluetoothConnectAndScanPermission() ?: false
    }

    fun requestBluetoothConnectPermission() {
        if(hasBluetoothConnectPermission()) {
            // Only BLUETOOTH_CONNECT is reported here, although the request path asks for
            // BLUETOOTH_SCAN as well.
            onPermissionsChanged(Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            requestPermissions(arrayOf(
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT
            ), BaseActivity.REQUEST_BLUETOOTH_CONNECT_PERMISSION)
        }
    }

    fun hasNotificationPermission(): Boolean {
        // Unlike the other checks, requireActivity throws when the fragment is detached instead of
        // returning false.
        return ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
    }

    fun requestNotificationPermission() {
        if(hasNotificationPermission()) {
            onPermissionsChanged(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            // The request is made on the activity, so its result arrives in the activity's
            // callback, not in this fragment's onRequestPermissionsResult.
            ActivityCompat.requestPermissions(requireActivity(), arrayOf(Manifest.permission.POST_NOTIFICATIONS), BaseActivity.REQUEST_NOTIFICATION_PERMISSION)
        }
    }

    fun hasActivityPermission(): Boolean {
        return baseActivity?.hasActivityPermission() ?: false
    }

    fun requestActivityPermission() {
        if(hasActivityPermission()) {
            onPermissionsChanged(Manifest.permission.ACTIVITY_RECOGNITION)
        } else {
            requestPermissions(arrayOf(
                Manifest.permission.ACTIVITY_RECOGNITION
            ), BaseActivity.REQUEST_ACTIVITY_PERMISSION)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Forwards every requested name whether it was granted or denied; grantResults is not
        // passed on, so the hook must check the permission again.
        onPermissionsChanged(*permissions)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    open fun onPermissionsChanged(vararg permissions: String) {}
}
