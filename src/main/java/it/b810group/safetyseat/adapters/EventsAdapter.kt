/*
 * Shows a list of Event records in a RecyclerView, one row per event with a text label, an
 * optional child name and a local date and time. Callers submit lists through ListAdapter, and the
 * diff callback matches rows and decides when a row needs rebinding. onBindViewHolder hands each
 * item to EventViewHolder.bindItem, which turns the numeric event code into a string resource
 * using the constants in the companion object.
 */
package it.b810group.safetyseat.adapters

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import it.b810group.safetyseat.R
import it.b810group.safetyseat.models.Event
import it.b810group.safetyseat.toIso8601Date
import java.text.SimpleDateFormat
import java.util.Locale

class EventsAdapter : ListAdapter<Event, EventsAdapter.EventViewHolder>(object : DiffUtil.ItemCallback<Event>() {
    /**
     * Rows are matched by id, so an event that keeps its id is updated in place rather than
     * removed and inserted.
     */
    override fun areItemsTheSame(oldItem: Event, newItem: Event): Boolean = oldItem.id == newItem.id
    /**
     * The event's fields and its child's name, which equals leaves out, are compared, so a changed
     * name or date is rebound.
     */
    override fun areContentsTheSame(oldItem: Event, newItem: Event): Boolean = oldItem == newItem && oldItem.childName == newItem.childName
}) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder {
        return EventViewHolder(parent)
    }

    override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
        val item = getItem(position)
        holder.bindItem(item)
    }

    // The row is inflated with attachToRoot false because RecyclerView attaches item views itself.
    inner class EventViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_event, parent, false)) {

        /**
         * Each view is looked up on first use and then cached for the life of the holder, which is
         * reused across many rows.
         */
        val eventName by lazy { itemView.findViewById<TextView>(R.id.eventName) }
        val childName by lazy { itemView.findViewById<TextView>(R.id.childName) }
        val eventDate by lazy { itemView.findViewById<TextView>(R.id.eventDate) }
        val eventTime by lazy { itemView.findViewById<TextView>(R.id.eventTime) }

        fun bindItem(item: Event) {
            // A code with no matching constant gets an empty label rather than an error.
            eventName.text = when (item.eventCode) {
                EVENT_CONNECTION -> eventName.context.getString(R.string.event_connection)
                EVENT_DISCONNECTION -> eventName.context.getString(R.string.event_disconnection)
                EVENT_START_ALARM -> eventName.context.getString(R.string.event_zero_level_alarm)
                EVENT_STOP_ALARM -> eventName.context.getString(R.string.event_zero_level_alarm_canceled)
                EVENT_BATTERY_LOW -> eventName.context.getString(R.string.event_low_battery_alarm)
                EVENT_TRAVEL -> eventName.context.getString(R.string.event_car_still_longtime)
                EVENT_PASSWORD_CHANGE -> eventName.context.getString(R.string.password_changed_by_user)
                EVENT_SMS_SENT -> eventName.context.getString(R.string.event_second_level_alarm)
                EVENT_SMS_PURCHASE -> eventName.context.getString(R.string.purchase_event, "")
                EVENT_SMARTPHONE_NOT_COMMUNICATING -> eventName.context.getString(R.string.event_no_network)
                EVENT_SMARTPHONE_BATTERY_LOW -> eventName.context.getString(R.string.event_low_battery_smartphone)
                EVENT_START_ALARM_ONE -> eventName.context.getString(R.string.event_first_level_alarm)
                EVENT_STOP_ALARM_ONE -> eventName.context.getString(R.string.event_first_level_alarm_canceled)
                EVENT_NO_SMS -> eventName.context.getString(R.string.events_sms_not_sent)
                else -> ""
            }
            childName.text = item.childName
            // A null or empty name hides the view, so rows without a child take no space.
            // Visibility is set on every bind because holders are recycled.
            childName.visibility = if (TextUtils.isEmpty(item.childName)) View.GONE else View.VISIBLE

            // This is null when createdBE is null or when toIso8601Date returns null.
            val date = item.createdBE?.toIso8601Date()
            if (date != null) {
                // Both formats use the default locale, and SimpleDateFormat uses the default time
                // zone when none is set, so the text follows the device settings.
                eventDate.text = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(date)
                eventTime.text = SimpleDateFormat("HH:mm", Locale.getDefault()).format(date)
            } else {
                // The texts are cleared rather than left alone, so a recycled holder does not keep
                // showing the previous event's date.
                eventDate.text = null
                eventTime.text = null
            }
        }

    }

    // These are the values of Event.eventCode that bindItem recognises. Adding a code needs both a
    // constant here and a branch in bindItem.
    companion object {
        const val EVENT_CONNECTION = 0
        const val EVENT_DISCONNECTION = 1
        const val EVENT_START_ALARM = 2
        const val EVENT_STOP_ALARM = 4
        const val EVENT_BATTERY_LOW = 5
        const val EVENT_TRAVEL = 6
        const val EVENT_PASSWORD_CHANGE = 7
        const val EVENT_SMS_SENT = 8
        const val EVENT_SMS_PURCHASE = 10
        const val EVENT_SMARTPHONE_NOT_COMMUNICATING = 12
        const val EVENT_START_ALARM_ONE = 13
        const val EVENT_STOP_ALARM_ONE = 14
        const val EVENT_SMARTPHONE_BATTERY_LOW = 16
        const val EVENT_NO_SMS = 803
    }

}
