/*
 * Inflates a view binding for a notification options screen and wires three controls. Two buttons
 * replace whatever is in R.id.fragmentContainer with ChooseAlarmFragment or SmartAlarmsFragment
 * and push that transaction on the back stack under the target's BACKSTACK_NAME. A switch starts
 * from BaseApplication.notificationSoundActive and passes each toggle to the application. The
 * binding exists only between onCreateView and onDestroyView.
 */
package it.b810group.safetyseat.notifications.optionselection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import it.b810group.safetyseat.BaseFragment
import it.b810group.safetyseat.R
import it.b810group.safetyseat.databinding.NotificationSelectionFragmentBinding
import it.b810group.safetyseat.notifications.choosealarm.ChooseAlarmFragment
import it.b810group.safetyseat.notifications.smartalarms.SmartAlarmsFragment
import com.galdera.recarokids.BaseApplication

class OptionSelectionFragment : BaseFragment() {

    var _notificationSelectionFragmentBinding: NotificationSelectionFragmentBinding? = null
    /**
     * Non-null view of the binding that throws if read before onCreateView or after onDestroyView.
     */
    private val notificationSelectionFragmentBinding get() = _notificationSelectionFragmentBinding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _notificationSelectionFragmentBinding =
            NotificationSelectionFragmentBinding.inflate(inflater, container, false)
        return notificationSelectionFragmentBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here stops the fragment holding on to a view hierarchy that has
        // been destroyed.
        _notificationSelectionFragmentBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        notificationSelectionFragmentBinding.chooseAlarm.setOnClickListener {
            // If fragmentManager is null, the safe-call chain skips navigation. The back-stack
            // entry lets Back return to this screen.
            fragmentManager
                ?.beginTransaction()
                ?.replace(R.id.fragmentContainer, ChooseAlarmFragment())
                ?.addToBackStack(ChooseAlarmFragment.BACKSTACK_NAME)
                ?.commit()
        }

        // The initial state is set before the listener is attached, so it is not written back as a
        // change.
        notificationSelectionFragmentBinding.notificationSoundSwitch.isChecked = BaseApplication.notificationSoundActive
        notificationSelectionFragmentBinding.notificationSoundSwitch.setOnCheckedChangeListener { _, isChecked ->
            safetySeatApplication?.setNotificationSoundActive(isChecked)
        }

        notificationSelectionFragmentBinding.smartAlarmButton.setOnClickListener {
            fragmentManager
                ?.beginTransaction()
                ?.replace(R.id.fragmentContainer, SmartAlarmsFragment())
                ?.addToBackStack(SmartAlarmsFragment.BACKSTACK_NAME)
                ?.commit()
        }
    }

}
