/*
 * Dialog action that turns Bluetooth on and then starts the BLE scan. On Android S and newer it
 * opens the system Bluetooth settings. On older versions it enables the adapter directly.
 */
package it.b810group.safetyseat

import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Build
import android.provider.Settings

class BluetoothEnableApproveAction(
    private val baseActivity: BaseActivity,
    text: String
) : BaseActivity.DialogAction(text) {
    override fun onAction(dialog: Dialog) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            baseActivity.startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
        } else {
            // When the device has no adapter, the null result skips enabling.
            BluetoothAdapter.getDefaultAdapter()?.enable()
        }
        // Runs right away, even if the user is still in settings.
        baseActivity.startBLEScan()
        dialog.dismiss()
    }
}
