/*
 * Shows a paged, swipeable tutorial for a given Device, with one page per step. The steps are
 * eleven TutorialItem values built in onViewCreated; only the first two change their text and
 * image with the device type. Each item is handed to a TutorialInnerFragment through
 * TutorialAdapter, and a row of indicator views is kept in step with the pager by a page-change
 * listener. The view binding only exists between onCreateView and onDestroyView, so all view work
 * has to happen inside that window.
 */
package it.b810group.safetyseat.help.tutorial

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import it.b810group.safetyseat.BaseFragment
import it.b810group.safetyseat.R
import it.b810group.safetyseat.databinding.TutorialFragmentBinding
import it.b810group.safetyseat.models.Device
import it.b810group.safetyseat.models.DeviceType

class TutorialFragment : BaseFragment() {
    var _tutorialFragmentBinding: TutorialFragmentBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, when the backing field is null.
     */
    private val tutorialFragmentBinding get() = _tutorialFragmentBinding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return TutorialFragmentBinding.inflate(inflater, container, false)
                .apply { _tutorialFragmentBinding = this }
                .root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here keeps the fragment from holding the old view hierarchy once it
        // is destroyed.
        _tutorialFragmentBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // newInstance is the only shown place that stores this argument; requireArguments and the
        // !! both throw if it was not supplied.
        val device =
            requireArguments().getParcelable<Device>(EXTRA_DEVICE_TYPE)!!
        // The first two steps come in a DEVICE variant and a variant for every other type; the
        // remaining nine are shared, giving 11 pages (indices 0 to 10).
        val tutorialItems = listOf<TutorialItem>(
            if (device.deviceType == DeviceType.DEVICE) {
                TutorialItem(TutorialType.CLASSIC, true, R.string.tutorial_step1_device, R.drawable.tutorial_1_device)
            } else {
                TutorialItem(TutorialType.CLASSIC, true, R.string.tutorial_step1_seat, R.drawable.tutorial_1_seat)
            },
            if (device.deviceType == DeviceType.DEVICE) {
                TutorialItem(TutorialType.CLASSIC, true, R.string.tutorial_step2_device, R.drawable.tutorial_2_device)
            } else {
                TutorialItem(TutorialType.CLASSIC, true, R.string.tutorial_step2_seat, R.drawable.tutorial_2_seat)
            },
            TutorialItem(TutorialType.CLASSIC, false, R.string.tutorial_step3, R.drawable.tutorial_3),
            TutorialItem(TutorialType.CLASSIC, false, R.string.tutorial_step4, R.drawable.tutorial_4),
            TutorialItem(TutorialType.CLASSIC, false, R.string.tutorial_step5, R.drawable.tutorial_5),
            TutorialItem(TutorialType.CLASSIC, false, R.string.tutorial_step6, R.drawable.tutorial_6),
            TutorialItem(TutorialType.CLASSIC, false, R.string.tutorial_step7, R.drawable.tutorial_7),
            TutorialItem(TutorialType.CLASSIC, false, R.string.tutorial_step8, R.drawable.tutorial_8),
            TutorialItem(TutorialType.SMART_ALERT, false,
                R.string.onboarding_low_battery_message, R.drawable.onboarding_low_battery
            ),
            TutorialItem(TutorialType.SMART_ALERT, true,
                R.string.onboarding_car_stopped_message, R.drawable.onboarding_car_stopped
            ),
            TutorialItem(TutorialType.SMART_ALERT, true,
                R.string.onboarding_no_connection_message, R.drawable.onboarding_no_wifi
            )
        )

        val indicatorItems = mutableListOf<View>()

        with(tutorialFragmentBinding.pagerIndicatorContainer) {
            // Clears whatever the container already holds, so the dots added below match
            // tutorialItems one to one.
            removeAllViews()
            tutorialItems.forEachIndexed { index, _ ->
                val inflatedView = layoutInflater.inflate(
                    R.layout.item_indicator,
                    tutorialFragmentBinding.pagerIndicatorContainer,
                    false
                ).apply {
                    // Only the first dot starts selected, matching the pager's starting page 0.
                    isSelected = index == 0
                    indicatorItems += this

                    // Tapping a dot jumps the pager to the page with the same index.
                    setOnClickListener { tutorialFragmentBinding.pager.currentItem = index }
                }
                addView(inflatedView)
            }
        }

        tutorialFragmentBinding.pager.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageSelected(position: Int) {
                // With 11 items the last index is 10: on pages 0 to 9 Skip and Next show and End
                // hides, and on page 10 only End shows.
                tutorialFragmentBinding.skipButton.isVisible = position < tutorialItems.size - 1
                tutorialFragmentBinding.endButton.isVisible = position == tutorialItems.size - 1
                tutorialFragmentBinding.nextButton.isVisible = position < tutorialItems.size - 1

                // Exactly one dot stays selected, the one whose index equals the new page.
                indicatorItems.forEachIndexed { index, item -> item.isSelected = position == index }
            }
        })

        tutorialFragmentBinding.pager.adapter = TutorialAdapter(tutorialItems)
        // Skip and End both leave the tutorial in the same way, through the activity's back
        // handling.
        tutorialFragmentBinding.skipButton.setOnClickListener { activity?.onBackPressed() }
        tutorialFragmentBinding.endButton.setOnClickListener { activity?.onBackPressed() }
        tutorialFragmentBinding.nextButton.setOnClickListener {
            tutorialFragmentBinding.pager.currentItem = tutorialFragmentBinding.pager.currentItem + 1 % tutorialItems.size
        }
    }

    /**
     * Inner, so it can use this fragment's childFragmentManager; with
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen reaches the resumed state.
     */
    inner class TutorialAdapter(
        val tutorialList: List<TutorialItem>
    ) : FragmentPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): Fragment {
            // FragmentPagerAdapter calls this only when no fragment is stored yet for the
            // position, so each page is created once per pager fragment manager.
            return TutorialInnerFragment.newInstance(tutorialList[position])
        }

        override fun getCount() = tutorialList.size
    }

    /**
     * Describes one page: type and useCenterImage together pick its layout, and titleRes and
     * imageRes fill it.
     */
    data class TutorialItem(
        val type: TutorialType,
        val useCenterImage: Boolean,
        @StringRes val titleRes: Int,
        @DrawableRes val imageRes: Int
    ) : Parcelable {
        /**
         * Fields are written in a fixed order (enum name, boolean as 1 or 0, title, image) that
         * createFromParcel must read back the same way.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(type.name)
            parcel.writeInt(if (useCenterImage) 1 else 0)
            parcel.writeInt(titleRes)
            parcel.writeInt(imageRes)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Naming the companion CREATOR provides the static CREATOR field Android looks up when it
         * rebuilds a TutorialItem from a Parcel.
         */
        companion object CREATOR : Parcelable.Creator<TutorialItem> {
            /**
             * valueOf throws if the stored name matches no TutorialType, and the !! throws if the
             * string is null.
             */
            override fun createFromParcel(parcel: Parcel): TutorialItem {
                return TutorialItem(
                    TutorialType.valueOf(parcel.readString()!!),
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<TutorialItem?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * SMART_ALERT pages get the onboarding layouts and a click handler on their cta view; CLASSIC
     * pages get neither.
     */
    enum class TutorialType {CLASSIC, SMART_ALERT}

    companion object {
        val BACKSTACK_NAME = "HELP_TUTORIAL"
        private const val EXTRA_DEVICE_TYPE = "arguments.extra.DEVICE_TYPE"

        /**
         * Storing the device in the arguments lets it be read again in onViewCreated whenever the
         * fragment is recreated.
         */
        fun newInstance(device: Device) = TutorialFragment().apply {
            arguments = Bundle().apply {
                putParcelable(EXTRA_DEVICE_TYPE, device)
            }
        }
    }
}
