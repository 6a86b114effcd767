/*
 * Hosts the device connection flow in a single fragment container. The activity starts with
 * DeviceSelectionFragment, and later steps swap their own fragments into the same container. A
 * toolbar with a back arrow is added only when the activity sits above another screen in its task.
 */
package it.b810group.safetyseat.deviceconnection

import android.os.Bundle
import it.b810group.safetyseat.BaseActivity
import it.b810group.safetyseat.R
import it.b810group.safetyseat.databinding.ActivitySeatConnectionBinding
import it.b810group.safetyseat.databinding.IncludeToolbarBinding
import it.b810group.safetyseat.deviceconnection.deviceselection.DeviceSelectionFragment

class DeviceConnectionActivity : BaseActivity() {

    lateinit var activitySeatConnectionBinding: ActivitySeatConnectionBinding
    lateinit var toolbarBinding: IncludeToolbarBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The toolbar binding is inflated separately; it is put on top of the screen only with
        // its back arrow.
        toolbarBinding = IncludeToolbarBinding.inflate(layoutInflater)

        activitySeatConnectionBinding = ActivitySeatConnectionBinding.inflate(layoutInflater).apply {
            setContentView(root)

            // When this is the task root, there is no earlier screen to go back to, so no toolbar
            // is shown.
            if (!isTaskRoot) {
                // Index 0 puts the toolbar before the existing children, which places it at the
                // top of the root layout.
                root.addView(toolbarBinding.root, 0)
                toolbarBinding.toolbar.setNavigationIcon(R.drawable.back_icon)
                // Finishing the activity leaves the whole connection flow at once, whichever step
                // fragment is showing.
                toolbarBinding.toolbar.setNavigationOnClickListener {
                    finish()
                }
            }

            // This transaction runs on every onCreate, including recreation, and is not added to
            // the back stack.
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, DeviceSelectionFragment())
                .commit()
        }
    }

}
