/*
 * Shows three smart-alarm switches (low battery, no connection, stopped car) that mirror the
 * current user's preferences, and saves changes through SmartAlarmViewModel. onViewCreated gets
 * the view model, asks it to refresh preferences, and then observes currentUser to set the
 * switches. Each switch listener compares the new state with the stored preference, and only when
 * they differ sends all three switch states together. Turning on the stopped-car switch first
 * needs the activity-recognition permission; once it is granted, onPermissionsChanged turns the
 * switch back on. The info icons open explanatory dialogs.
 */
package it.b810group.safetyseat.notifications.smartalarms

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import it.b810group.safetyseat.BaseActivity
import it.b810group.safetyseat.BaseFragment
import it.b810group.safetyseat.R
import it.b810group.safetyseat.databinding.SmartAlertsFragmentBinding
import it.b810group.safetyseat.models.PreferencesData

class SmartAlarmsFragment : BaseFragment() {

    var _smartAlertsBinding: SmartAlertsFragmentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, because the non-null assertion throws
     * while the backing field is null.
     */
    private val smartAlertsBinding get() = _smartAlertsBinding!!

    lateinit var viewModel : SmartAlarmViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _smartAlertsBinding = SmartAlertsFragmentBinding.inflate(inflater, container, false)
        return smartAlertsBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment keeps no references to destroyed views.
        _smartAlertsBinding = null
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application))[SmartAlarmViewModel::class.java]
        viewModel.updatePreferences()


        // When these assignments trigger the change listeners below, their check against these
        // same preferences stops a redundant save.
        viewModel.currentUser.observe(viewLifecycleOwner){ user ->
            smartAlertsBinding.lowBatteryCheck.isChecked = user.preferences?.useCellBatteryLevel ?: false
            smartAlertsBinding.noConnectionCheck.isChecked = user.preferences?.noNetwork ?: false
            smartAlertsBinding.stoppedCarCheck.isChecked = user.preferences?.useMotion ?: false
        }

        smartAlertsBinding.lowBatteryCheck.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked != viewModel.currentUser.value?.preferences?.useCellBatteryLevel ?: false)
                storeNewData()
        }

        smartAlertsBinding.stoppedCarCheck.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked && !hasActivityPermission()) {
                requestActivityPermission()
                // Unchecking here fires this listener again with false, which saves only if the
                // stored useMotion is true.
                smartAlertsBinding.stoppedCarCheck.isChecked = false
                return@setOnCheckedChangeListener
            }
            if (isChecked != viewModel.currentUser.value?.preferences?.useMotion ?: false)
                storeNewData()
        }

        smartAlertsBinding.noConnectionCheck.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked != viewModel.currentUser.value?.preferences?.noNetwork ?: false)
                storeNewData()
        }

        smartAlertsBinding.lowBatteryIcon.setOnClickListener {
            baseActivity?.showCustomDialog(
                getString(R.string.notifications_low_battery_alert_title),
                getString(R.string.notifications_low_battery_alert_message),
                object : BaseActivity.DialogAction(getString(R.string.dialog_default_cta)){}
            )
        }

        smartAlertsBinding.stoppedCarIcon.setOnClickListener {
            baseActivity?.showCustomDialog(
                getString(R.string.notifications_car_stopped_alert_title),
                getString(R.string.notifications_car_stopped_alert_message),
                object : BaseActivity.DialogAction(getString(R.string.dialog_default_cta)){}
            )
        }

        smartAlertsBinding.noConnectionIcon.setOnClickListener {
            baseActivity?.showCustomDialog(
                getString(R.string.notifications_no_connection_alert_title),
                getString(R.string.notifications_no_connection_alert_message),
                object : BaseActivity.DialogAction(getString(R.string.dialog_default_cta)){}
            )
        }

    }

    private fun storeNewData() {
        val lowBattery = smartAlertsBinding.lowBatteryCheck.isChecked
        val stoppedCar = smartAlertsBinding.stoppedCarCheck.isChecked
        val noConnection = smartAlertsBinding.noConnectionCheck.isChecked
        // The argument order is noConnection, lowBattery, stoppedCar, and all three flags are
        // written together from the current switch states.
        viewModel.storePreferences(PreferencesData(noConnection, lowBattery, stoppedCar))
    }

    override fun onPermissionsChanged(vararg permissions: String) {
        if (permissions.contains(Manifest.permission.ACTIVITY_RECOGNITION) && hasActivityPermission())
            // Checking the switch runs its listener, which now passes the permission check and
            // saves if the stored useMotion differs.
            smartAlertsBinding.stoppedCarCheck.isChecked = true
    }

    companion object {
        val BACKSTACK_NAME = "SMART_ALARM"
    }
}
