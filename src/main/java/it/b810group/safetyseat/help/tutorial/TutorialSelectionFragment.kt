/*
 * Shows one list entry per DeviceType and, on a tap, swaps the fragmentContainer to a
 * TutorialFragment for that device, pushing it onto the back stack. The view binding exists only
 * from onCreateView to onDestroyView. The adapter is built and given its fixed list in
 * onViewCreated, after the binding exists.
 */
package it.b810group.safetyseat.help.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import it.b810group.safetyseat.BaseFragment
import it.b810group.safetyseat.R
import it.b810group.safetyseat.databinding.TutorialSelectionFragmentBinding
import it.b810group.safetyseat.models.Device
import it.b810group.safetyseat.models.DeviceType

class TutorialSelectionFragment : BaseFragment() {
    companion object {
        val BACKSTACK_NAME = "HELP_DEVICE_SELECTION"
    }

    var _tutorialSelectionFragmentBinding: TutorialSelectionFragmentBinding? = null
    /**
     * Non-null accessor: it throws a NullPointerException if read before onCreateView or after
     * onDestroyView, when the backing field is null.
     */
    private val tutorialSelectionFragmentBinding get() = _tutorialSelectionFragmentBinding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _tutorialSelectionFragmentBinding = TutorialSelectionFragmentBinding.inflate(inflater, container, false)
        return tutorialSelectionFragmentBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val adapter = DeviceAdapter()

        // Builds one Device per enum constant, in declaration order. The list is static, so
        // DiffUtil only matters for the first submission.
        adapter.submitList(DeviceType.values().map { Device(it) })

        tutorialSelectionFragmentBinding.recycler.adapter = adapter
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Drops the binding so that a fragment kept on the back stack does not hold the destroyed
        // view hierarchy.
        _tutorialSelectionFragmentBinding = null
    }

    inner class DeviceViewHolder(baseView: View) : RecyclerView.ViewHolder(baseView) {
        /**
         * The lookup runs once per holder, on first access during binding. Recycled holders reuse
         * the cached view.
         */
        val icon: ImageView by lazy { itemView.findViewById(R.id.deviceIcon) }
        val name: TextView by lazy { itemView.findViewById(R.id.deviceName) }
    }

    inner class DeviceAdapter :
        ListAdapter<Device, DeviceViewHolder>(object : DiffUtil.ItemCallback<Device>() {
            /**
             * Identity is the device type alone, so two Devices with the same deviceType are
             * treated as the same row.
             */
            override fun areItemsTheSame(oldItem: Device, newItem: Device): Boolean
                    = oldItem.deviceType == newItem.deviceType

            /**
             * Contents compare the same field as identity, so a matched row is never rebound
             * because of other Device data.
             */
            override fun areContentsTheSame(oldItem: Device, newItem: Device): Boolean
                    = oldItem.deviceType == newItem.deviceType
        }) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
            return DeviceViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_simple_device_type, parent, false)
            )
        }

        override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
            holder.icon.setImageResource(getItem(position).iconResource)
            holder.name.setText(getItem(position).typeNameResource)

            // A click uses the position captured when this holder was bound, not the holder's
            // current adapter position.
            holder.itemView.setOnClickListener {
                // The safe-call chain makes a tap do nothing when fragmentManager is null, for
                // example while the fragment is detached.
                fragmentManager?.beginTransaction()?.replace(
                    R.id.fragmentContainer,
                    TutorialFragment.newInstance(
                        getItem(position)
                    )
                )?.addToBackStack(TutorialFragment.BACKSTACK_NAME)?.commit()
            }
        }
    }
}
