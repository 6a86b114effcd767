/*
 * Dialog action that requests Bluetooth connect and scan permissions above API S and otherwise
 * opens settings.
 */
package it.b810group.safetyseat

import android.app.Dialog
import android.os.Build

class BluetoothRequiredApproveAction(
    private val baseActivity: BaseActivity,
    text: String
) : BaseActivity.DialogAction(text) {
    override fun onAction(dialog: Dialog) {
        // Strictly greater: on S itself (31) settings open, while on 32 the permission request
        // runs.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S) {
            baseActivity.requestBluetoothConnectAndScanPermission()
        } else {
            baseActivity.openSettings()
        }
        dialog.dismiss()
    }
}
