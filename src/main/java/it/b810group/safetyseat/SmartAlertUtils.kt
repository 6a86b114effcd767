/*
 * Manages two kinds of smart alert, low battery and no network, through shared companion state and
 * helpers. isBatteryLow reads the battery percentage and sets shouldSendBatteryAlert back to true
 * once the level is 15 or more. sendSmartAlertNotification clears that flag, creates the channel
 * on API 26 and later, and posts a notification under a fixed id for each type. Network
 * notifications are limited to one per five minutes through lastWifiAlertShown. showSmartAlert
 * shows the same alert as an in-app dialog, and isValidUpdate checks lastValidUpdate against the
 * same five-minute window.
 */
package it.b810group.safetyseat

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import android.os.Build
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import it.b810group.safetyseat.main.MainActivity

import java.util.concurrent.TimeUnit

class SmartAlertUtils {
    enum class AlertType {
        LOW_BATTERY,
        NO_NETWORK
    }

    companion object {
        /**
         * Battery percentage limit: a reading of 14 counts as low, 15 does not.
         */
        private const val BATTERY_THRESHOLD = 15
        const val SMART_ALERT_BATTERY_ID = 3000
        const val SMART_NO_NETWORK_ID = 3100
        var shouldSendBatteryAlert: Boolean = true
        var lastWifiAlertShown: Long? = null
        var lastValidUpdate: Long? = null
        /**
         * Five minutes, that is 300000 ms, used both by isValidUpdate and by the no-network
         * notification limit.
         */
        private val VALID_UPDATE_THRESHOLD = TimeUnit.MINUTES.toMillis(5)

        /**
         * Returns true when no update has been recorded yet; an update 4 minutes old gives 240000
         * < 300000, so true, while one 6 minutes old gives false.
         */
        fun isValidUpdate(): Boolean {
            // check if last valid update is older than the current threshold
            return lastValidUpdate?.let {
                (System.currentTimeMillis() - it) < VALID_UPDATE_THRESHOLD
            } ?: true
        }

        fun sendSmartAlertNotification(context: Context, alertType: AlertType) {
            // set shouldSendBatteryAlert to false so we won't send other battery notifications
            // until the device is charged
            shouldSendBatteryAlert = false
            val channel = NotificationUtils.Channel.SMART_ALERTS
            // The same id is the PendingIntent request code and the notification id, so each type
            // replaces only its own earlier notification.
            val smartAlertId = when (alertType) {
                AlertType.LOW_BATTERY -> SMART_ALERT_BATTERY_ID
                AlertType.NO_NETWORK -> SMART_NO_NETWORK_ID
            }

            // if the API level is 26 or higher, create the notification channel
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationUtils.createNotificationChannel(context, channel)
            }

            // create an explicit intent for an Activity in your app
            val intent = Intent(context, MainActivity::class.java)
            // A separate request code per type keeps the two pending intents apart, and
            // FLAG_UPDATE_CURRENT reuses an existing one for the same code.
            val pendingIntent: PendingIntent = PendingIntent.getActivity(
                context,
                smartAlertId, // Unique request code
                intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )

            val notificationBuilder = NotificationCompat.Builder(context, NotificationUtils.getChannelId(channel))
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(
                    context.getString(
                        when (alertType) {
                            AlertType.LOW_BATTERY -> R.string.low_battery_notification_text
                            AlertType.NO_NETWORK -> R.string.no_network_notification_text
                        }
                    )
                )
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setDefaults(Notification.DEFAULT_ALL)
                .setOnlyAlertOnce(true)
                .setAutoCancel(true)

            with(NotificationManagerCompat.from(context)) {
                // If the last network notification is under five minutes old, the method returns
                // without posting. The battery flag has already been cleared and the channel
                // created by then. The timestamp changes only when a notification is posted, so
                // with alerts at minutes 0, 3 and 6, the one at 3 is dropped and the one at 6 is
                // shown.
                if (alertType == AlertType.NO_NETWORK) {
                    if (lastWifiAlertShown != null) {
                        if ((System.currentTimeMillis() - lastWifiAlertShown!!) < VALID_UPDATE_THRESHOLD) {
                            return
                        }
                    }
                    lastWifiAlertShown = System.currentTimeMillis()
                }
                // Each alert type has its own notification id, so one does not replace the other
                notify(smartAlertId, notificationBuilder.build())
            }
        }

        fun showSmartAlert(
            activity: BaseActivity,
            type: AlertType
        ) {
            // The view is inflated with no parent, and createDialog then supplies its container.
            val view = activity.layoutInflater.inflate(R.layout.dialog_smart_alert, null)

            view.findViewById<TextView>(R.id.title).text =
                when (type) {
                    AlertType.LOW_BATTERY -> activity.getString(R.string.low_battery_alert_title)
                    AlertType.NO_NETWORK -> activity.getString(R.string.no_network_alert_title)
                }

            view.findViewById<TextView>(R.id.text).text =
                when (type) {
                    AlertType.LOW_BATTERY -> activity.getString(R.string.low_battery_alert_message)
                    AlertType.NO_NETWORK -> activity.getString(R.string.no_network_alert_message)
                }

            view.findViewById<ImageView>(R.id.errorIcon)
                .setImageResource(
                    when (type) {
                        AlertType.LOW_BATTERY -> R.drawable.smart_alert_ic_battery
                        AlertType.NO_NETWORK -> R.drawable.smart_alert_ic_wifi
                    }
                )

            val actionBtn = view.findViewById<Button>(R.id.action)

            // The dialog is built before the listener is set so the click lambda can capture it
            // and dismiss it.
            val dialog = activity.createDialog(view)

            actionBtn.setOnClickListener {
                dialog.dismiss()
            }

            dialog.show()
        }

        /**
         * Besides returning whether the capacity is below the limit, a reading at or above the
         * limit re-arms the battery notification after charging.
         */
        fun isBatteryLow(context: Context): Boolean {
            val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager

            return (batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)).let {
                (it < BATTERY_THRESHOLD).also { lowBattery ->
                    if (!lowBattery) shouldSendBatteryAlert = true
                }
            }
        }
    }

}
