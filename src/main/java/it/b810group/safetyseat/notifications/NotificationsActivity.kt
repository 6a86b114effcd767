/*
 * Hosts the notification settings screens in one fragment container and picks the starting
 * fragment from a boolean intent extra. When the activity is not the task root, the toolbar gets a
 * back arrow that finishes it; as the task root there is no previous screen, so no arrow is shown.
 */
package it.b810group.safetyseat.notifications

import android.os.Bundle
import it.b810group.safetyseat.BaseActivity
import it.b810group.safetyseat.R
import it.b810group.safetyseat.databinding.IncludeToolbarBinding
import it.b810group.safetyseat.databinding.NotificationsActivityBinding
import it.b810group.safetyseat.notifications.optionselection.OptionSelectionFragment
import it.b810group.safetyseat.notifications.smartalarms.SmartAlarmsFragment

class NotificationsActivity : BaseActivity() {
    lateinit var notificationsActivityBinding: NotificationsActivityBinding
    lateinit var includeToolbarBinding: IncludeToolbarBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        notificationsActivityBinding = NotificationsActivityBinding.inflate(layoutInflater)
        setContentView(notificationsActivityBinding.root)

        includeToolbarBinding = notificationsActivityBinding.includeToolbar

        if (!isTaskRoot) {
            /** If it's not a root activity, shows back arrow icon and returns to the previous activity when clicked */
            includeToolbarBinding.toolbar.setNavigationIcon(R.drawable.back_icon)
            includeToolbarBinding.toolbar.setNavigationOnClickListener {
                finish()
            }
        }

        // Extract passed extra
        val startFromSmartAlarm = intent.getBooleanExtra(EXTRA_START_FROM_SMART_ALARM, false)
        // Callers set EXTRA_START_FROM_SMART_ALARM to true to open SmartAlarmsFragment directly; a
        // missing extra reads as false and opens OptionSelectionFragment. This runs on every
        // onCreate, recreation included, so the container's content is replaced with a new
        // fragment each time.
        val baseFragment = if (startFromSmartAlarm) {
            SmartAlarmsFragment()
        } else {
            OptionSelectionFragment()
        }

        // Init
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.fragmentContainer,
                baseFragment
            ).commit()
    }

    companion object {
        val EXTRA_START_FROM_SMART_ALARM = "intent.extra.START_FROM_SMART_ALARM"
    }

}
