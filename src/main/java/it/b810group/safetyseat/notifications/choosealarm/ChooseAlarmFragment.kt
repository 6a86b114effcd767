/*
 * Lets the user pick one of three alarm sounds from a radio group. The button that matches
 * BaseApplication.notificationSound starts checked, and each new selection stores the matching raw
 * resource through safetySeatApplication and plays it as a preview. One MediaPlayer is kept in
 * mMediaPlayer: each preview releases the previous player, and onStop releases the current one.
 */
package it.b810group.safetyseat.notifications.choosealarm

import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.galdera.recarokids.BaseApplication
import it.b810group.safetyseat.BaseFragment
import it.b810group.safetyseat.R
import it.b810group.safetyseat.databinding.ChooseAlarmFragmentBinding

class ChooseAlarmFragment : BaseFragment() {

    var _chooseAlarmFragmentBinding: ChooseAlarmFragmentBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that span throws
     * NullPointerException.
     */
    private val chooseAlarmFragmentBinding get() = _chooseAlarmFragmentBinding!!

    private var mMediaPlayer: MediaPlayer? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        _chooseAlarmFragmentBinding = ChooseAlarmFragmentBinding.inflate(inflater, container, false)

        return chooseAlarmFragmentBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _chooseAlarmFragmentBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pre-select previously set alarm sound
        val alarmRadioButtonId = when (BaseApplication.notificationSound) {
            R.raw.alarm_01 -> R.id.alarm_01
            R.raw.alarm_02 -> R.id.alarm_02
            R.raw.alarm_03 -> R.id.alarm_03
            else -> R.id.alarm_01
        }
        // The button is checked before the listener is attached, so restoring the saved choice
        // neither plays a sound nor writes the preference again. A stored sound that matches none
        // of the three falls back to alarm_01.
        chooseAlarmFragmentBinding.alarmRadioGroup.check(alarmRadioButtonId)

        // If selection changes, update sound
        chooseAlarmFragmentBinding.alarmRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            val soundToBePlayed = when(checkedId) {
                R.id.alarm_02 -> R.raw.alarm_02
                R.id.alarm_03 -> R.raw.alarm_03
                else -> R.raw.alarm_01
            }
            // Update alarm sound
            safetySeatApplication?.setNotificationSound(soundToBePlayed)

            playNotificationSound(soundToBePlayed)
        }
    }

    /**
     * Releasing here stops any preview once the fragment leaves the screen, and setting the field
     * to null lets the next playNotificationSound start from no player.
     */
    override fun onStop() {
        mMediaPlayer?.stop()
        mMediaPlayer?.release()
        mMediaPlayer = null
        super.onStop()
    }

    /** Plays a sound resource id */
    private fun playNotificationSound(notificationSoundResource: Int) {
        // Only a player that is playing is stopped, but it is released either way, so its
        // resources are freed before a new player is created.
        if (mMediaPlayer?.isPlaying == true) {
            mMediaPlayer?.stop()
        }
        mMediaPlayer?.release()

        val context = context ?: return
        // The android.resource URI built from the package name and the raw id lets setDataSource
        // open the bundled sound file.
        val uri = Uri.parse("android.resource://" + context.packageName + "/" + notificationSoundResource)

        mMediaPlayer = MediaPlayer()

        mMediaPlayer?.setDataSource(
            context,
           uri
        )
        // prepare() is synchronous, which suits a local raw resource; start() must come after it,
        // or the MediaPlayer is in the wrong state to play.
        mMediaPlayer?.prepare()
        mMediaPlayer?.start()
    }

    companion object {
        val BACKSTACK_NAME = "CHOOSE_ALARM"
    }

}
