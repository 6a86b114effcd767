/*
 * Shows a list of car seats as cards and diffs new lists by seat id and by the fields the card
 * draws. Each bind first resets the visual state left by a recycled holder. It then picks the
 * child image, the battery icon and the status texts from the seat's safety device. Card taps go
 * out through onSeatCardClick, which the owner sets.
 */
package it.b810group.safetyseat.adapters

import android.text.TextUtils
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import com.bumptech.glide.Glide

import it.b810group.safetyseat.R
import it.b810group.safetyseat.models.CarSeat
import it.b810group.safetyseat.models.SafetyBluetoothDevice
import it.b810group.safetyseat.toImageByteArray

class CarSeatAdapter : ListAdapter<CarSeat, CarSeatViewHolder>(object : DiffUtil.ItemCallback<CarSeat>() {

    /**
     * Items match by id alone, so a seat whose id changes is treated as removed and re-added
     * rather than updated.
     */
    override fun areItemsTheSame(old: CarSeat, new: CarSeat): Boolean {
        return old.id == new.id
    }

    /**
     * Only the fields the bind reads are compared, so a change in any other field won't rebind the
     * card. The safe calls make two seats without a device compare equal on all device fields.
     */
    override fun areContentsTheSame(old: CarSeat, new: CarSeat): Boolean {
        val oDevice = old.safetyDevice
        val nDevice = new.safetyDevice

        return (old.babyName == new.babyName
                && old.babyDateOfBirth == new.babyDateOfBirth
                && old.image == new.image
                && old.batteryLevel == new.batteryLevel
                && oDevice?.connectionState == nDevice?.connectionState
                && oDevice?.seatActive == nDevice?.seatActive
                && oDevice?.warningTriggeredAt == nDevice?.warningTriggeredAt
                && oDevice?.alarmTriggeredAt == nDevice?.alarmTriggeredAt
                && oDevice?.stoppedByUser == nDevice?.stoppedByUser)
    }

}) {

    // Read when the card is tapped, not when it is bound, so setting it later still reaches cards
    // already shown. While it is null, taps do nothing.
    var onSeatCardClick: ((CarSeat) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarSeatViewHolder {
        return CarSeatViewHolder(parent)
    }

    override fun onBindViewHolder(holder: CarSeatViewHolder, position: Int) {
        val item = getItem(position)

        holder.childName.text = item.babyName

        //Show the image of the actual child otherwise just show the placeholder
        if (TextUtils.isEmpty(item.image)) {
            holder.childImage.setImageResource(R.drawable.child_icon_placeholder_selector)
        }
        else {
            // The stored image string is turned into bytes and loaded with a circle crop. The
            // plain placeholder shows while loading and again if decoding fails.
            Glide.with(holder.childImage)
                .load(item.image!!.toImageByteArray())
                .placeholder(R.drawable.child_icon_placeholder)
                .optionalCircleCrop()
                .error(R.drawable.child_icon_placeholder)
                .into(holder.childImage)
        }

        // Holders are recycled, so the neutral bar and the unselected state are reset on every
        // bind. Otherwise a card that once showed a warning would keep it when rebound to a safe
        // seat.
        holder.topBar.setBackgroundResource(R.drawable.card_top_bg_neutral)
        holder.childName.isSelected = false
        holder.childImage.isSelected = false

        holder.batteryLevel.setImageResource(when (item.batteryLevel) {
            CarSeat.BatteryState.LOW -> R.drawable.battery_low_icon
            CarSeat.BatteryState.HALF -> R.drawable.battery_half_icon
            CarSeat.BatteryState.FULL -> R.drawable.battery_full_icon
            else -> 0
        })

        // A seat with no device takes the else branch and shows as disconnected with no baby.
        if (item.safetyDevice != null) {
            item.safetyDevice?.let { device ->

                if (device.connectionState == SafetyBluetoothDevice.ConnectionState.CONNECTED) {
                    holder.statusMessage.setText(R.string.seat_status_connected)
                    if (device.seatActive) {
                        holder.statusIcon.setImageResource(R.drawable.baby_status_on_board)
                        holder.statusTitle.setText(R.string.seat_status_active_baby_in_car)
                    }
                    else {
                        holder.statusIcon.setImageResource(R.drawable.baby_status_active_not_seated)
                        holder.statusTitle.setText(R.string.seat_status_active_no_baby)
                    }

                } else {

                    holder.statusMessage.setText(R.string.seat_status_disconnected)

                    // A disconnected seat that still reports a child, and was not stopped by the
                    // user, gets highlighted. For example, seatActive true, stoppedByUser false
                    // and isInAlarm false give the warning bar and the seated-warning icon.
                    if (device.seatActive && !device.stoppedByUser) {
                        holder.childName.isSelected = true
                        holder.childImage.isSelected = true

                        if (device.isInAlarm()) {
                            holder.topBar.setBackgroundResource(R.drawable.card_top_bg_alarm)
                            holder.statusIcon.setImageResource(R.drawable.baby_status_seated_alarm)
                        } else {
                            holder.topBar.setBackgroundResource(R.drawable.card_top_bg_warning)
                            holder.statusIcon.setImageResource(R.drawable.baby_status_seated_warning)
                        }

                        holder.statusTitle.setText(R.string.seat_status_not_active_baby_in_car)
                    } else {
                        holder.statusIcon.setImageResource(R.drawable.baby_status_disconnected)
                        holder.statusTitle.setText(R.string.seat_status_not_active_no_baby)
                    }
                }
            }
        }
        else {
            holder.statusIcon.setImageResource(R.drawable.baby_status_disconnected)
            holder.statusTitle.setText(R.string.seat_status_not_active_no_baby)
            holder.statusMessage.setText(R.string.seat_status_disconnected)
        }

        // The lambda captures this bind's item, so a recycled holder reports the seat it currently
        // shows.
        holder.itemView.setOnClickListener { onSeatCardClick?.invoke(item) }
    }
}
