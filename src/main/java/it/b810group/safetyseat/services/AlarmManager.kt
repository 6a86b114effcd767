/*
 * Runs a timed, escalating alarm for one or more seat devices and reports each step. The first
 * startAlarm raises level ZERO at once and posts a Handler runnable. That runnable escalates every
 * device still in ALARM_ACTIVE to ONE after WARNING_TIMER, then to TWO after ALARM_TIMER. Each
 * level change plays sound and vibration, sends a broadcast through scanService and posts the
 * event to the web API in a coroutine. stopAlarm ends either every alarm (user stop) or a single
 * device's alarm, and the timer chain is cancelled once no device is left. dispose tears down the
 * timer, pending requests and the player.
 */
package it.b810group.safetyseat.services

import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.VibrationEffect
import android.os.Vibrator
import com.galdera.recarokids.BaseApplication
import com.galdera.recarokids.webApi
import it.b810group.safetyseat.database.SafetySeatDatabase
import it.b810group.safetyseat.models.SafetyBluetoothDevice
import it.b810group.safetyseat.network.PostAlarmData
import it.b810group.safetyseat.toIso8601String
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AlarmManager(val application: BaseApplication, val scanService: ScanService) {
    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so the
     * escalation runnables run on that thread.
     */
    private val alarmHandler: Handler = Handler()

    companion object {
        val ACTION_DEVICE_WARNING = "intent.action.DEVICE_WARNING"
        val ACTION_DEVICE_ALARM = "intent.action.DEVICE_ALARM"
        val ACTION_DEVICE_ALARM_SMS_SENT = "intent.action.DEVICE_ALARM_SMS_SENT"
        val ACTION_DEVICE_ALARM_SMS_STOPPED = "intent.action.DEVICE_ALARM_SMS_STOPPED"
        val ACTION_ALARM_STOPPED = "intent.action.ALARM_STOPPED"
        val EXTRA_STOPPED_SUCCESS = "intent.action.ALARM_STOPPED_SUCCESS"
        val EXTRA_DEVICE = "intent.extra.DEVICE"
        val EXTRA_STOPPED_BY_USER = "intent.extra.STOPPED_BY_USER"

        val ALARM_LEVEL_ZERO: String = "ZERO"
        val ALARM_LEVEL_ONE: String = "ONE"
        val ALARM_LEVEL_TWO: String = "TWO"

        val ALARM_TYPE_START = "START"
        val ALARM_TYPE_STOP = "STOP"
        val ALARM_REASON_START = "start reason"
        val ALARM_REASON_STOP = "stop reason"
    }

    /**
     * Set by broadcastAlarm to the latest level raised, and reset to null when every alarm is
     * stopped.
     */
    private var currentAlarmLevel: String? = null
    /**
     * The escalation runnable that is pending or last run. While it is non-null, a new device
     * joins the running alarm instead of starting a new chain.
     */
    private var currentRunningAlarm: Runnable? = null
    private var mMediaPlayer: MediaPlayer? = null

    /**
     * Keyed by device address, so each address can be alarming only once at a time.
     */
    private val ALARM_ACTIVE: HashMap<String, SafetyBluetoothDevice> = HashMap()
    private val alarmJob = Job()
    /**
     * Cancelling alarmJob in dispose also cancels any web API posts still in flight.
     */
    private val alarmScope = CoroutineScope(Dispatchers.Main + alarmJob)

    /**
     * ALARM_ACTIVE and currentAlarmLevel are left untouched here.
     */
    fun dispose() {
        currentRunningAlarm?.let {
            alarmHandler.removeCallbacks(it)
        }

        alarmJob.cancel()

        if (mMediaPlayer?.isPlaying == true) {
            mMediaPlayer?.stop()
        }
        mMediaPlayer?.release()
        mMediaPlayer = null
    }

    fun startAlarm(device: SafetyBluetoothDevice) {
        // A repeated start for an alarming address does nothing, so no duplicate broadcast or
        // timer is created.
        if (ALARM_ACTIVE.containsKey(device.address)) return

        ALARM_ACTIVE[device.address] = device
        // A device joining a running alarm gets the current level broadcast without sound. Because
        // the timers read ALARM_ACTIVE when they fire, it then escalates along with the others.
        if (currentRunningAlarm != null) { // Already an alarm going on
            currentAlarmLevel?.let {
                broadcastAlarm(it, device, false)
            }
        } else {
            // Start Warning level
            currentRunningAlarm = Runnable {
                // Warning timer is finished, start Alarm level (loop)
                for (d in ALARM_ACTIVE.values) {
                    // Sound and vibration restart once per device. With two devices, the player is
                    // rebuilt twice and the second one keeps playing.
                    broadcastAlarm(ALARM_LEVEL_ONE, d, true)
                }

                // The field is replaced so that stopAlarm removes the second stage, not the
                // runnable that has already run.
                currentRunningAlarm = Runnable {
                    // Alarm timer is finished, start Alarm & SMS level
                    for (d in ALARM_ACTIVE.values) {
                        broadcastAlarm(ALARM_LEVEL_TWO, d, true)
                    }
                }

                alarmHandler.postDelayed(currentRunningAlarm!!, SafetyBluetoothDevice.ALARM_TIMER)
            }

            // Only the first device of a chain reaches this point, so the chain always starts at
            // level ZERO.
            alarmHandler.postDelayed(currentRunningAlarm!!, SafetyBluetoothDevice.WARNING_TIMER)
            broadcastAlarm(ALARM_LEVEL_ZERO, device, true)
        }
    }

    fun stopAlarm(device: SafetyBluetoothDevice, stoppedByUser: Boolean = false) {
        if (stoppedByUser) {
            currentAlarmLevel?.let {
                // Stop all alarms broadcast
                for (d in ALARM_ACTIVE.values) {
                    broadcastStopAlarm(d, stoppedByUser)

                    // Here it and currentAlarmLevel are the same value, used both as the reported
                    // level and as the level that decides whether the stop is reported.
                    sendAlarmInformation(d, it, ALARM_TYPE_STOP, currentAlarmLevel)
                }

                currentAlarmLevel = null
            }

            // The non-null assertion expects a chain to exist whenever the user stops the alarm.
            alarmHandler.removeCallbacks(currentRunningAlarm!!)
            currentRunningAlarm = null

            // Emptying the map makes the next startAlarm begin a fresh chain at level ZERO.
            ALARM_ACTIVE.clear()
        } else {
            // The device is removed before broadcastStopAlarm so its emptiness check can see that
            // this was the last alarming device.
            ALARM_ACTIVE.remove(device.address)

            currentAlarmLevel?.let {
                sendAlarmInformation(device, it, ALARM_TYPE_STOP, it)
            }

            broadcastStopAlarm(device, stoppedByUser)

            // While other devices are still alarming, the chain keeps running for them.
            if (ALARM_ACTIVE.isEmpty()) {
                alarmHandler.removeCallbacks(currentRunningAlarm!!)
                currentRunningAlarm = null
                currentAlarmLevel = null
            }
        }
    }

    private fun broadcastAlarm(alarmLevel: String, device: SafetyBluetoothDevice, shouldSound: Boolean) {
        // The level is stored before sendAlarmInformation, so its alarmLevel argument equals
        // alarmLevel.
        currentAlarmLevel = alarmLevel
        if (shouldSound) {
            startAlarmSound(alarmLevel)
            startVibration(alarmLevel)
        }

        // Any level other than ZERO or ONE maps to the SMS-sent action, for example TWO.
        val action: String = if (alarmLevel == ALARM_LEVEL_ZERO) {
            ACTION_DEVICE_WARNING
        } else if (alarmLevel == ALARM_LEVEL_ONE) {
            ACTION_DEVICE_ALARM
        } else {
            ACTION_DEVICE_ALARM_SMS_SENT
        }

        val alarmIntent = Intent(action)
        alarmIntent.putExtra(EXTRA_DEVICE, device)

        if (alarmLevel == ALARM_LEVEL_ZERO) {
            device.warningTriggeredAt = System.currentTimeMillis()
        } else if (alarmLevel == ALARM_LEVEL_ONE) {
            device.alarmTriggeredAt = System.currentTimeMillis()
        } else {
            device.alarmSentAt = System.currentTimeMillis()
        }

        // The type is START, so the STOP-at-TWO early return in sendAlarmInformation never applies
        // here.
        sendAlarmInformation(device, alarmLevel, ALARM_TYPE_START, currentAlarmLevel)
        scanService.sendBroadcast(alarmIntent)
    }

    private fun broadcastStopAlarm(device: SafetyBluetoothDevice, stoppedByUser: Boolean) {
        // The shared sound stops with the user's stop or with the last alarming device
        if ((stoppedByUser || ALARM_ACTIVE.isEmpty()) && mMediaPlayer?.isPlaying == true) {
            mMediaPlayer?.stop()
        }

        // After this block and the next, stoppedByUser always equals the argument. clearAlarm has
        // run if the device is connected or if the stop was not made by the user.
        if (device.connectionState != SafetyBluetoothDevice.ConnectionState.CONNECTED) {
            device.stoppedByUser = stoppedByUser
        } else {
            device.stoppedByUser = false
            device.clearAlarm()
        }

        device.stoppedByUser = stoppedByUser
        if (!stoppedByUser) {
            device.clearAlarm()
        }

        val alarmIntent = Intent(ACTION_ALARM_STOPPED)
        alarmIntent.putExtra(EXTRA_DEVICE, device)
        alarmIntent.putExtra(EXTRA_STOPPED_BY_USER, stoppedByUser)
        scanService.sendBroadcast(alarmIntent)
    }

    /**
     * At level TWO the sound already playing, the looping level ONE sound, keeps going.
     */
    private fun startAlarmSound(alarmLevel: String) {
        if (alarmLevel == ALARM_LEVEL_TWO) return

        if (mMediaPlayer?.isPlaying == true) {
            mMediaPlayer?.stop()
        }
        // The old player is released before a new one is assigned, so at most one player is held.
        mMediaPlayer?.release()

        // Level ZERO uses the system default notification sound. Level ONE uses the app's bundled
        // resource named by BaseApplication.notificationSound.
        val alarmSound: Uri = if (alarmLevel == ALARM_LEVEL_ZERO) {
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        } else {
            Uri.parse("android.resource://" + scanService.packageName + "/" + BaseApplication.notificationSound)
        }

        val audioManager = scanService.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val maxVolume: Int = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM)
        // The alarm stream is raised to its maximum before playback, because the player below uses
        // USAGE_ALARM.
        audioManager.setStreamVolume(AudioManager.STREAM_ALARM, maxVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE)

        mMediaPlayer = MediaPlayer().apply {
            setDataSource(scanService, alarmSound)
        }
        mMediaPlayer?.setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build())
        // Only level ONE loops; the level ZERO warning plays once.
        mMediaPlayer?.isLooping = alarmLevel == ALARM_LEVEL_ONE
        // prepare is synchronous, so start can follow it directly.
        mMediaPlayer?.prepare()
        mMediaPlayer?.start()
    }

    private fun startVibration(alarmLevel: String) {
        // Level ZERO vibrates for 500 ms; levels ONE and TWO vibrate for 2000 ms.
        val millis = if (alarmLevel == ALARM_LEVEL_ZERO) 500L else 2000L
        val vibrator = scanService.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // VibrationEffect exists only from API 26 (O); older devices use the deprecated duration
        // overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            vibrator.vibrate(millis)
        }
    }

    /**
     * level is the level being reported. alarmLevel is the level the alarm had reached, and it
     * decides whether a STOP is skipped and whether the SMS-stopped broadcast is sent.
     */
    private fun sendAlarmInformation(device: SafetyBluetoothDevice, level: String, type: String, alarmLevel: String?) {
        if (type == ALARM_TYPE_STOP && alarmLevel == ALARM_LEVEL_TWO) {
            // No stop information is sent once level TWO was reached
            return
        }

        alarmScope.launch {
            // Without a logged-in user or a registered smartphone, nothing is sent and no
            // broadcast follows.
            val userId = BaseApplication.currentUserID ?: return@launch
            val smartphoneId = BaseApplication.currentSmartphoneId ?: return@launch

            val body = PostAlarmData(
                    level,
                    type,
                    if (type == ALARM_TYPE_START) ALARM_REASON_START else null,
                    if (type == ALARM_TYPE_STOP) ALARM_REASON_STOP else null,
                    Date().toIso8601String(),
                    smartphoneId
            )

            val database = SafetySeatDatabase.getDatabase(scanService)
            // The seat is found by device address and user. If no seat is found, no request is
            // made and alarmSent stays false.
            val carSeat = database.carSeatsDao().getCarSeat(device.address, userId)

            var alarmSent = false
            if (carSeat != null) {
                try {
                    webApi.sendAlarm(carSeat.id, body)
                    alarmSent = true
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            // Stopping at level ONE reports whether the server post succeeded. For example, a stop
            // with no stored seat broadcasts a success flag of false.
            if (type == ALARM_TYPE_STOP && alarmLevel == ALARM_LEVEL_ONE) {
                scanService.sendBroadcast(Intent(ACTION_DEVICE_ALARM_SMS_STOPPED).putExtra(EXTRA_STOPPED_SUCCESS, alarmSent))
            }
        }
    }
}
