/*
 * Dialog action for declining Bluetooth: it shows the limited-function dialog, then closes this
 * dialog.
 */
package it.b810group.safetyseat

import android.app.Dialog

class BluetoothEnableRefuseAction(
    private val baseActivity: BaseActivity,
    text: String
) : BaseActivity.DialogAction(text) {
    override fun onAction(dialog: Dialog) {
        baseActivity.showLimitedFunctionDialog()
        dialog.dismiss()
    }
}
