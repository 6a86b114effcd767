/*
 * Defines the app's four notification channel kinds and registers the matching Android channel
 * with the system. getChannelId maps each Channel value to a fixed id string, and
 * createNotificationChannel uses it, so notifications posted with that id land on the registered
 * channel. Channels exist only from Android O; below that nothing is registered and null is
 * returned, so callers must handle null. Every kind except TRAVEL_SILENT gets the default
 * notification sound, vibration and public lock-screen visibility.
 */
package it.b810group.safetyseat

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Build

class NotificationUtils {

    enum class Channel { FOREGROUND, TRAVEL, TRAVEL_SILENT, SMART_ALERTS }

    companion object {

        /**
         * The system stores channels under these ids. Changing a string creates a separate channel
         * and leaves the old one in the user's settings.
         */
        private const val NOTIFICATION_CHANNEL_ID =
            "it.b810group.chiccobabyseat.foreground_notification_channel"
        private const val TRAVEL_CHANNEL_ID =
            "it.b810group.chiccobabyseat.travel_notification_channel"
        private const val SILENT_TRAVEL_CHANNEL_ID =
            "it.b810group.chiccobabyseat.silent_travel_notification_channel"
        private const val SMART_ALERT_CHANNEL_ID =
            "it.b810group.chiccobabyseat.smart_alerts_channel"

        /**
         * The when is exhaustive over Channel, so adding a new kind forces a new branch here and
         * in createNotificationChannel.
         */
        fun getChannelId(channel: Channel) =
            when (channel) {
                Channel.FOREGROUND -> NOTIFICATION_CHANNEL_ID
                Channel.TRAVEL -> TRAVEL_CHANNEL_ID
                Channel.TRAVEL_SILENT -> SILENT_TRAVEL_CHANNEL_ID
                Channel.SMART_ALERTS -> SMART_ALERT_CHANNEL_ID
            }

        /**
         * The annotation only silences lint; the SDK check below is the runtime guard.
         */
        @TargetApi(Build.VERSION_CODES.O)
        fun createNotificationChannel(
            context: Context,
            channel: Channel
        ): NotificationChannel? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Importance differs by kind: FOREGROUND is high, TRAVEL and SMART_ALERTS are
                // default, and TRAVEL_SILENT is low.
                val notificationChannel: NotificationChannel = when (channel) {
                    Channel.FOREGROUND -> NotificationChannel(
                        getChannelId(channel),
                        context.getString(R.string.notification_foreground_channel_description),
                        NotificationManager.IMPORTANCE_HIGH
                    )
                    Channel.TRAVEL -> NotificationChannel(
                        getChannelId(channel),
                        context.getString(R.string.notification_travel_channel_description),
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                    Channel.TRAVEL_SILENT -> NotificationChannel(
                        getChannelId(channel),
                        context.getString(R.string.notification_silent_travel_channel_description),
                        NotificationManager.IMPORTANCE_LOW
                    )
                    Channel.SMART_ALERTS -> NotificationChannel(
                        getChannelId(channel),
                        context.getString(R.string.notification_smart_alert_channel_description),
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                }

                // The silent channel gets no sound, vibration or visibility setting here, so it
                // keeps the system defaults for a low-importance channel.
                if (channel != Channel.TRAVEL_SILENT) {
                    val alarmSound =
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                    notificationChannel.setSound(
                        alarmSound,
                        AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build()
                    )
                    // Public visibility lets the full notification content show on the lock
                    // screen.
                    notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                    notificationChannel.enableVibration(true)
                }

                // Register the channel with the system; you can't change the importance
                // or other notification behaviors after this
                val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.createNotificationChannel(notificationChannel)

                // The returned object is the one built above, not one read back from the
                // NotificationManager.
                notificationChannel
            } else {
                null
            }
        }
    }

}
