/*
 * Dialog action that asks for location permission again or, on older Android versions, opens
 * settings.
 */
package it.b810group.safetyseat

import android.app.Dialog
import android.os.Build

class LocationLimitedApproveAction(
    private val baseActivity: BaseActivity,
    text: String
) : BaseActivity.DialogAction(text) {
    override fun onAction(dialog: Dialog) {
        // Strictly greater than R: API 31 and up calls requestLocationPermission2, while R (30)
        // and below go to settings.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            baseActivity.requestLocationPermission2()
        } else {
            baseActivity.openSettings()
        }
        dialog.dismiss()
    }
}
