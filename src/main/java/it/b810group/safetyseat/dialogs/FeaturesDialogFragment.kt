/*
 * Shows a full-screen paged dialog of app features: either all of them, or only those newer than
 * the version stored in shared preferences. onCreateDialog fills the shared featureItems list from
 * featuresList, builds one indicator dot per page and passes the list to FeatureAdapter, which
 * inflates each page and sets its text and image by feature type. Page changes move the selected
 * dot and relabel the next button, and the call-to-action button appears on the last page. The
 * buttons can launch MainActivity and NotificationsActivity before dismissing, and onDismiss
 * records a shown version that hasNotShownNewFeatures later compares against.
 */
package it.b810group.safetyseat.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import it.b810group.safetyseat.R
import it.b810group.safetyseat.dialogs.FeaturesDialogFragment.Companion.FeatureType
import it.b810group.safetyseat.dialogs.FeaturesDialogFragment.Companion.FeatureType.*
import it.b810group.safetyseat.main.MainActivity
import it.b810group.safetyseat.notifications.NotificationsActivity

import kotlinx.parcelize.Parcelize

class FeaturesDialogFragment : DialogFragment() {

    /**
     * Parcelize generates the Parcelable code from the three constructor properties; fromVersion
     * is compared with the stored shown version both to filter pages and to flag them as new.
     */
    @Parcelize
    data class FeatureItem(
        val type: FeatureType,
        @LayoutRes val resourceRes: Int,
        val fromVersion: Int,
    ) : Parcelable

    /**
     * Declared inner so page binding can call the fragment's getString and context.
     */
    inner class FeatureAdapter(
        val featureList: List<FeatureItem>
    ) : PagerAdapter() {

        override fun instantiateItem(container: ViewGroup, position: Int): Any = featureList[position].let { item ->
            val lastShownVersion = getLastShownVersion(container.context)
            val itemView = LayoutInflater.from(context)
                .inflate(item.resourceRes, container, false) as ViewGroup
            // With nothing stored the shown version is 1, so a page with fromVersion 72 shows the
            // label (1 <= 72) and one with fromVersion 0 hides it (1 <= 0 is false).
            itemView.findViewById<View>(R.id.newFunctionalityLabel).visibility =
                if (lastShownVersion <= item.fromVersion) View.VISIBLE else View.GONE
            // The battery legend layout carries its own content, so only the other types get a
            // title, message and image set here.
            if (item.type != BATTERY_LEGEND) {
                itemView.findViewById<TextView>(R.id.title).text = getString(
                    when (item.type) {
                        BATTERY_LEGEND -> 0 // not used
                        ALERT_SMS -> R.string.onboarding_alert_sms_title
                        BATTERY_LOW -> R.string.onboarding_low_battery_title
                        CAR_STOPPED -> R.string.onboarding_car_stopped_title
                        NO_NETWORK -> R.string.onboarding_no_connection_title
                    }
                )
                itemView.findViewById<TextView>(R.id.message).text = getString(
                    when (item.type) {
                        BATTERY_LEGEND -> 0 // not used
                        ALERT_SMS -> R.string.onboarding_alert_sms_message
                        BATTERY_LOW -> R.string.onboarding_low_battery_message
                        CAR_STOPPED -> R.string.onboarding_car_stopped_message
                        NO_NETWORK -> R.string.onboarding_no_connection_message
                    }
                )
                itemView.findViewById<ImageView>(R.id.onboardingImage).setImageResource(
                    when (item.type) {
                        BATTERY_LEGEND -> 0 // not used
                        ALERT_SMS -> R.drawable.tutorial_8
                        BATTERY_LOW -> R.drawable.onboarding_low_battery
                        CAR_STOPPED -> R.drawable.onboarding_car_stopped
                        NO_NETWORK -> R.drawable.onboarding_no_wifi
                    }
                )
            }
            // The page view is added to the container and returned as its own key, which is what
            // lets isViewFromObject compare by equality and destroyItem remove it by casting the
            // key back to View.
            container.addView(itemView)
            itemView
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun isViewFromObject(view: View, obj: Any) = view == obj

        override fun getCount(): Int = featureList.size

    }

    companion object {
        enum class FeatureType {
            BATTERY_LEGEND, ALERT_SMS, BATTERY_LOW, CAR_STOPPED, NO_NETWORK
        }

        const val TAG = "FeatureDialogFragment"

        private const val EXTRA_ONLY_NEW_FEATURES = "bundle.extra.ONLY_NEW_FEATURES"
        private const val EXTRA_SHOULD_OPEN_MAIN_ACTIVITY = "bundle.extra.SHOULD_OPEN_HOME"
        private const val EXTRA_FINISH_ON_DISMISS = "bundle.extra.FINISH_ON_DISMISS"
        private const val EXTRA_FIRST_PAIRING = "bundle.extra.FIRST_PAIRING"

        private const val PREFERENCE_NAME = "PREF_VERSION"
        private const val PREFERENCE_SHOWN_VERSION_KEY = "pref.version.SHOWN_VERSION"

        /**
         * Fixed catalogue in display order; in only-new mode the entries with fromVersion 0 are
         * never kept, since the filter needs a value above the stored version.
         */
        val featuresList = listOf(
            FeatureItem(BATTERY_LEGEND, R.layout.onboarding_battery, 0),
            FeatureItem(ALERT_SMS, R.layout.onboarding_image_bottom, 0),
            FeatureItem(BATTERY_LOW, R.layout.onboarding_image_bottom, 72),
            FeatureItem(CAR_STOPPED, R.layout.onboarding_image_centered, 72),
            FeatureItem(NO_NETWORK, R.layout.onboarding_image_centered, 72),
        )

        /**
         * Lives in the companion, so every instance shares it; onCreateDialog clears and refills
         * it, and the adapter, the page listener and the next button all read this same list.
         */
        val featureItems = arrayListOf<FeatureItem>()

        /**
         * All options are passed through arguments so they survive the fragment being recreated.
         * The boolean options default to false.
         */
        fun newInstance(
            showOnlyNewFeatures: Boolean,
            shouldOpenMainActivity: Boolean = false,
            finishOnDismiss: Boolean = false,
            firstPairing: Boolean = false
        ) =
            FeaturesDialogFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(EXTRA_ONLY_NEW_FEATURES, showOnlyNewFeatures)
                    putBoolean(EXTRA_SHOULD_OPEN_MAIN_ACTIVITY, shouldOpenMainActivity)
                    putBoolean(EXTRA_FINISH_ON_DISMISS, finishOnDismiss)
                    putBoolean(EXTRA_FIRST_PAIRING, firstPairing)
                }
            }

        /**
         * Writes a fixed value rather than one taken from featuresList, so after any dismissal no
         * current entry is newer than the stored version.
         */
        private fun storeShownVersion(context: Context) {
            val editor = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
            editor.putInt(PREFERENCE_SHOWN_VERSION_KEY, 88)
            editor.commit()
            editor.apply()
        }

        /**
         * Returns 1 when nothing has been stored yet, which makes every entry with fromVersion
         * above 1 count as unseen.
         */
        fun getLastShownVersion(context: Context): Int =
            context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                .getInt(PREFERENCE_SHOWN_VERSION_KEY, 1)

        /**
         * True as soon as any entry is newer than the stored version: a stored 1 gives true
         * because 72 > 1, while after storeShownVersion writes 88 no entry exceeds it and the
         * result is false.
         */
        fun hasNotShownNewFeatures(context: Context): Boolean =
            getLastShownVersion(context).let { lastShownVersion ->
                featuresList.any {
                    it.fromVersion > lastShownVersion
                }
            }
    }

    lateinit var contentView: View

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Clearing first stops pages from an earlier dialog creation piling up in the shared list.
        featureItems.clear()
        // In only-new mode with stored version 1, the filter keeps the three entries with
        // fromVersion 72 and drops the two with 0.
        if (arguments?.getBoolean(EXTRA_ONLY_NEW_FEATURES) == true) {
            val lastShownVersion = getLastShownVersion(activity!!)
            featureItems += featuresList.filter { it.fromVersion > lastShownVersion }
        } else {
            featureItems += featuresList
        }
        // Inflated without a parent because setContentView below attaches it to the dialog window.
        contentView = LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_onboarding, null)
        return Dialog(requireActivity()).apply {
            setContentView(contentView)
            // The transparent background and match-parent size let the layout fill the whole
            // screen.
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            val pagerIndicatorContainer = contentView.findViewById<LinearLayout>(R.id.pagerIndicatorContainer)
            val pager = contentView.findViewById<ViewPager>(R.id.pager)
            val nextButton = contentView.findViewById<Button>(R.id.next)
            val ctaButton = contentView.findViewById<Button>(R.id.cta)
            val dots = mutableListOf<View>()
            pagerIndicatorContainer.removeAllViews()
            // One dot per page; only the first starts selected, matching the pager's initial page,
            // and tapping a dot jumps the pager to that index.
            featureItems.forEachIndexed { index, _ ->
                dots += LayoutInflater.from(requireActivity()).inflate(
                    R.layout.item_indicator, pagerIndicatorContainer, false
                ).apply {
                    isSelected = index == 0
                }.also {
                    it.setOnClickListener { pager.currentItem = index }
                    pagerIndicatorContainer.addView(it)
                }
            }
            // Hidden until onPageSelected reports the last page, where the next button also
            // switches to the default CTA label.
            ctaButton.visibility = View.GONE
            pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit

                override fun onPageSelected(position: Int) {
                    // The next button uses the same last-index test, so it finishes the dialog on
                    // the page where the call-to-action appears.
                    val isLastPage = position == featureItems.size - 1
                    ctaButton.visibility = if (isLastPage) View.VISIBLE else View.GONE
                    nextButton.text = getString(
                        if (isLastPage) R.string.dialog_default_cta else R.string.onboarding_next
                    )
                    dots.forEachIndexed { index, view ->
                        view.isSelected = position == index
                    }
                }

                override fun onPageScrollStateChanged(state: Int) = Unit

            })
            // The adapter gets the shared list itself, so its count reflects the contents just
            // refilled above.
            pager.adapter = FeatureAdapter(featureItems)
            // The main screen opened after a pairing is told whether it was the user's first
            val mainActivityIntent = Intent(activity, MainActivity::class.java)
                .putExtra(MainActivity.EXTRA_FROM_FIRST_PAIRING, arguments?.getBoolean(EXTRA_FIRST_PAIRING) == true)
            ctaButton.setOnClickListener {
                when (featuresList[pager.currentItem].type) {
                    BATTERY_LEGEND, ALERT_SMS, BATTERY_LOW, CAR_STOPPED, NO_NETWORK -> {
                        // With the open-main flag set, the array holds MainActivity then
                        // NotificationsActivity; startActivities stacks them in that order, so the
                        // notifications screen shows with the main screen beneath it. Without the
                        // flag, only NotificationsActivity is started, marked as starting from the
                        // smart alarm.
                        arguments?.getBoolean(EXTRA_SHOULD_OPEN_MAIN_ACTIVITY)?.takeIf { it }
                            ?.let {
                                arrayOf(
                                    mainActivityIntent,
                                    Intent(activity, NotificationsActivity::class.java)
                                        .putExtra(NotificationsActivity.EXTRA_START_FROM_SMART_ALARM, true)
                                )
                            }
                            ?: arrayOf(
                                Intent(activity, NotificationsActivity::class.java)
                                    .putExtra(NotificationsActivity.EXTRA_START_FROM_SMART_ALARM, true)
                            )
                    }
                }.let {
                    activity?.startActivities(it)
                }
                // Dismissing triggers onDismiss, which stores the shown version and may finish the
                // host activity.
                this@FeaturesDialogFragment.dismiss()
            }
            nextButton.setOnClickListener {
                if (pager.currentItem < featureItems.size - 1) {
                    pager.currentItem += 1
                } else {
                    // On the last page the next button opens only the main screen, and only when
                    // the flag is set, before dismissing.
                    if (arguments?.getBoolean(EXTRA_SHOULD_OPEN_MAIN_ACTIVITY) == true) {
                        activity?.startActivity(mainActivityIntent)
                    }
                    this@FeaturesDialogFragment.dismiss()
                }
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        context?.let {
            // The version is stored before the optional finish below, while a context is still
            // available.
            storeShownVersion(it)
        }
        super.onDismiss(dialog)
        // Only when finishOnDismiss was passed to newInstance does the host activity close
        // together with the dialog.
        if (arguments?.getBoolean(EXTRA_FINISH_ON_DISMISS) == true)
            activity?.finish()
    }
}
