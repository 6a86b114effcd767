/*
 * Shows a help menu of four fixed entries in a RecyclerView and routes a tap on an entry to a
 * tutorial screen, a dialog, or another activity. onViewCreated builds the list, the inner adapter
 * binds each entry and passes its id back to onHelpItemSelected, and the companion constants link
 * each entry to its branch there. The view binding exists only between onCreateView and
 * onDestroyView. The bottom button finishes the host activity.
 */
package it.b810group.safetyseat.help.helpselection

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import it.b810group.safetyseat.BaseFragment
import it.b810group.safetyseat.R
import it.b810group.safetyseat.databinding.HelpSelectionFragmentBinding
import it.b810group.safetyseat.help.tutorial.TutorialSelectionFragment
import it.b810group.safetyseat.remainingmessages.RemainingMessagesActivity
import it.b810group.safetyseat.BaseActivity

class HelpSelectionFragment : BaseFragment() {

    var _helpSelectionFragmentBinding: HelpSelectionFragmentBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because the backing field is null
     * outside that span.
     */
    private val helpSelectionFragmentBinding get() = _helpSelectionFragmentBinding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _helpSelectionFragmentBinding = HelpSelectionFragmentBinding.inflate(inflater, container, false)
        return helpSelectionFragmentBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here lets the fragment instance outlive its view, for example on
        // the back stack, without holding the old view tree.
        _helpSelectionFragmentBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val helpListAdapter = HelpListAdapter()
        // Each id must be one of the companion constants, because onHelpItemSelected has no else
        // branch and silently ignores any other id.
        helpListAdapter.submitList(
            listOf(
                HelpItem(HELP_TUTORIALS_ID, R.drawable.manuale_icon, R.string.help_item_tutorial),
                HelpItem(HELP_BATTERY_ID, R.drawable.icon_battery_help, R.string.help_item_battery),
                HelpItem(HELP_CONTACTS_ID, R.drawable.contact_icon, R.string.help_item_contacts),
                HelpItem(HELP_MESSAGES_ID, R.drawable.event_icon, R.string.help_item_messages),
            )
        )
        helpSelectionFragmentBinding.recycler.adapter = helpListAdapter

        helpSelectionFragmentBinding.helpSelectionCTA.setOnClickListener {
            activity?.finish()
        }
    }

    private fun onHelpItemSelected(helpId: Int) {
        when (helpId) {
            HELP_TUTORIALS_ID -> {
                // With a null fragmentManager the safe-call chain skips the whole transaction.
                // Replacing the content of fragmentContainer and adding to the back stack lets
                // Back return to this list.
                fragmentManager
                    ?.beginTransaction()
                    ?.replace(R.id.fragmentContainer, TutorialSelectionFragment())
                    ?.addToBackStack(TutorialSelectionFragment.BACKSTACK_NAME)
                    ?.commit()
            }
            HELP_BATTERY_ID -> {
                baseActivity?.showBatteryDialog()
            }
            HELP_CONTACTS_ID -> {
                baseActivity?.showCustomDialog(
                    title = getString(R.string.add_contacts_info_title),
                    message = getString(R.string.add_contacts_info_text, 40),
                    onPositiveAction = object : BaseActivity.DialogAction(getString(R.string.dialog_default_cta)) {
                        override fun onAction(dialog: Dialog) {
                            dialog.dismiss()
                        }
                    }
                )
            }
            HELP_MESSAGES_ID -> {
                baseActivity?.showCustomDialog(
                    title = getString(R.string.help_messages_title),
                    message = getString(R.string.help_messages_message),
                    onPositiveAction = object : BaseActivity.DialogAction(getString(R.string.help_go_to_section_cta)) {
                        // Opens RemainingMessagesActivity before closing the dialog. The negative
                        // action overrides nothing, so it relies on DialogAction's own onAction.
                        override fun onAction(dialog: Dialog) {
                            startActivity(Intent(context, RemainingMessagesActivity::class.java))
                            dialog.dismiss()
                        }
                    },
                    onNegativeAction = object : BaseActivity.DialogAction(getString(R.string.help_later_cta)) {

                    }
                )
            }

        }
    }

    data class HelpItem(
        val id: Int,
        @DrawableRes val iconRes: Int,
        @StringRes val titleRes: Int
    )

    /**
     * Declared inner so it can call onHelpItemSelected and use the fragment's context when
     * inflating rows.
     */
    inner class HelpListAdapter :
        ListAdapter<HelpItem, HelpViewHolder>(object : DiffUtil.ItemCallback<HelpItem>() {
            override fun areItemsTheSame(oldItem: HelpItem, newItem: HelpItem): Boolean {
                return oldItem.id == newItem.id
            }

            /**
             * Contents are compared by id alone, so an entry with the same id but a different icon
             * or title counts as unchanged and is not rebound.
             */
            override fun areContentsTheSame(oldItem: HelpItem, newItem: HelpItem): Boolean {
                return oldItem.id == newItem.id
            }
        }) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HelpViewHolder {
            return HelpViewHolder(LayoutInflater.from(context).inflate(R.layout.item_help, parent, false))
        }

        override fun onBindViewHolder(holder: HelpViewHolder, position: Int) {
            holder.icon.setImageResource(getItem(position).iconRes)
            holder.name.setText(getItem(position).titleRes)
            // The listener captures the position from binding and looks the item up only when
            // tapped.
            holder.itemView.setOnClickListener {
                onHelpItemSelected(getItem(position).id)
            }
        }
    }

    inner class HelpViewHolder(baseView: View) : RecyclerView.ViewHolder(baseView) {
        /**
         * Each lazy lookup runs findViewById once per holder, on first access, and then reuses the
         * view.
         */
        val icon: ImageView by lazy { itemView.findViewById(R.id.helpIcon) }
        val name: TextView by lazy { itemView.findViewById(R.id.helpTitle) }
    }

    companion object {
        /**
         * These ids are assigned to the list entries and matched in onHelpItemSelected; their
         * order does not affect the displayed order.
         */
        const val HELP_TUTORIALS_ID = 0
        const val HELP_BATTERY_ID = 1
        const val HELP_CONTACTS_ID = 2
        const val HELP_MESSAGES_ID = 3
    }
}
