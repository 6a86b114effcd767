/*
 * Shows every DeviceType as a tappable row in a RecyclerView. Tapping a row replaces the fragment
 * container with StartScanFragment for that device and adds the transaction to the back stack. The
 * view binding lives only from onCreateView to onDestroyView. The adapter and its view holders are
 * inner classes, so they can reach the fragment's context and fragmentManager.
 */
package it.b810group.safetyseat.deviceconnection.deviceselection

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
import it.b810group.safetyseat.databinding.SeatConnectionStepSelectDeviceBinding
import it.b810group.safetyseat.deviceconnection.startscan.StartScanFragment
import it.b810group.safetyseat.models.Device
import it.b810group.safetyseat.models.DeviceType

class DeviceSelectionFragment : BaseFragment() {

    var _seatConnectionStepSelectDeviceBinding: SeatConnectionStepSelectDeviceBinding? = null
    /**
     * checkNotNull throws IllegalStateException if this is read before onCreateView or after
     * onDestroyView.
     */
    private val seatConnectionStepSelectDeviceBinding get() = checkNotNull(_seatConnectionStepSelectDeviceBinding)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _seatConnectionStepSelectDeviceBinding = SeatConnectionStepSelectDeviceBinding.inflate(inflater, container, false)
        return seatConnectionStepSelectDeviceBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = DeviceAdapter()
        // Builds one Device per enum constant, in declaration order. The list is never
        // resubmitted, so the diff callback only matters on this first submit.
        adapter.submitList(DeviceType.values().map { deviceType -> Device(deviceType) })
        seatConnectionStepSelectDeviceBinding.recycler.adapter = adapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view hierarchy, since the fragment can outlive its view while it sits on the
        // back stack.
        _seatConnectionStepSelectDeviceBinding = null
    }

    /**
     * Rows are matched and compared only by deviceType, so two Devices of the same type count as
     * the same, unchanged row.
     */
    inner class DeviceAdapter : ListAdapter<Device, DeviceViewHolder>(object : DiffUtil.ItemCallback<Device>() {
        override fun areItemsTheSame(oldItem: Device, newItem: Device): Boolean {
            return oldItem.deviceType == newItem.deviceType
        }

        override fun areContentsTheSame(oldItem: Device, newItem: Device): Boolean {
            return oldItem.deviceType == newItem.deviceType
        }
    }) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_simple_device_type, parent, false)
            return DeviceViewHolder(view)
        }

        override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
            holder.icon.setImageResource(getItem(position).iconResource)
            holder.name.setText(getItem(position).typeNameResource)
            holder.itemView.setOnClickListener {
                // Because of the safe call, a tap while the fragment is detached (fragmentManager
                // is null) does nothing.
                fragmentManager?.run {
                    beginTransaction()
                        .replace(R.id.fragmentContainer, StartScanFragment.newInstance(getItem(position)))
                        .addToBackStack(StartScanFragment.BACKSTACK_NAME)
                        .commit()
                }
            }
        }
    }

    inner class DeviceViewHolder(baseView: View) : RecyclerView.ViewHolder(baseView) {
        /**
         * With lazy, findViewById runs on first access, and its result is kept for the life of
         * this holder.
         */
        val icon: ImageView by lazy { itemView.findViewById(R.id.deviceIcon) }
        val name: TextView by lazy { itemView.findViewById(R.id.deviceName) }
    }
}
