/*
 * Shows a single tutorial page for the TutorialItem passed through newInstance. The item is read
 * from the arguments, and its type and useCenterImage pick one of four layouts. The title and
 * image are then filled in, and on SMART_ALERT pages the cta view opens NotificationsActivity
 * flagged as started from the smart alarm.
 */
package it.b810group.safetyseat.help.tutorial

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import it.b810group.safetyseat.R
import it.b810group.safetyseat.help.tutorial.TutorialFragment.TutorialItem
import it.b810group.safetyseat.help.tutorial.TutorialFragment.TutorialType.CLASSIC
import it.b810group.safetyseat.help.tutorial.TutorialFragment.TutorialType.SMART_ALERT
import it.b810group.safetyseat.notifications.NotificationsActivity

class TutorialInnerFragment : Fragment() {
    /**
     * Lazy, so the arguments are only read on first use in onCreateView, once the fragment has
     * them; it throws if the item is absent.
     */
    val tutorialItem by lazy { arguments!!.getParcelable<TutorialItem>(EXTRA_TUTORIAL_ITEM)!! }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(
        when (tutorialItem.type) {
            // For example, the tutorial_step3 item (CLASSIC, false) gets the bottom-image layout,
            // and the step-one items (CLASSIC, true) get the centered one.
            CLASSIC ->
                if (tutorialItem.useCenterImage)
                    R.layout.tutorial_step_centered_image
                else
                    R.layout.tutorial_step_bottom_image

            SMART_ALERT ->
                if (tutorialItem.useCenterImage)
                    R.layout.tutorial_step_centered_image_onboarding
                else
                    R.layout.tutorial_step_bottom_image_onboarding
        }, container, false
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each of the four layouts needs views with these ids, because the results are used
        // without a null check.
        view.findViewById<TextView>(R.id.tutorialTitle).setText(tutorialItem.titleRes)
        view.findViewById<ImageView>(R.id.tutorialImage).setImageResource(tutorialItem.imageRes)

        // Only the onboarding layouts used for SMART_ALERT pages are looked up for a cta view.
        if (tutorialItem.type == SMART_ALERT) {
            view.findViewById<View>(R.id.cta).setOnClickListener {
                Intent(activity, NotificationsActivity::class.java)
                    .let { startActivity(it.putExtra(NotificationsActivity.EXTRA_START_FROM_SMART_ALARM, true)) }
            }
        }
    }

    companion object {
        private const val EXTRA_TUTORIAL_ITEM = "arguments.extra.TUTORIAL_ITEM"

        /**
         * Page fragments are built only through this factory, which puts the item into the
         * arguments that tutorialItem reads.
         */
        fun newInstance(tutorialItem: TutorialItem) = TutorialInnerFragment().apply {
            arguments = Bundle().apply {
                putParcelable(EXTRA_TUTORIAL_ITEM, tutorialItem)
            }
        }
    }
}
