/*
 * Dialog action that asks Play Services location settings whether balanced-power location is
 * usable, then starts the BLE scan. When settings can be fixed, the system resolution dialog
 * opens. Its outcome returns to the activity under REQUEST_ENABLE_POSITION. Any other failure
 * shows the limited-function dialog.
 */
package it.b810group.safetyseat

import android.app.Dialog
import android.content.IntentSender

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes

class GpsEnableApproveAction(
    private val baseActivity: BaseActivity,
    text: String
) : BaseActivity.DialogAction(text) {
    override fun onAction(dialog: Dialog) {
        val locationRequest =
            LocationRequest.create().setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
            .setAlwaysShow(true)
        val settingsClient = LocationServices.getSettingsClient(baseActivity)
        val task = settingsClient.checkLocationSettings(builder.build())
        // Success means location settings already satisfy the request.
        task.addOnSuccessListener { baseActivity.startBLEScan() }
        task.addOnFailureListener { e ->
            if ((e as ApiException).statusCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                val resolvableApiException = e as ResolvableApiException
                try {
                    resolvableApiException.startResolutionForResult(
                        baseActivity,
                        BaseActivity.REQUEST_ENABLE_POSITION
                    )
                } catch (sendEx: IntentSender.SendIntentException) {
                    // The resolution intent could not be launched, so the app continues with
                    // limited function.
                    baseActivity.showLimitedFunctionDialog()
                }
            } else {
                baseActivity.showLimitedFunctionDialog()
            }
        }
        // Dismisses at once, because the listeners above run later, after the asynchronous check
        // finishes.
        dialog.dismiss()
    }
}
