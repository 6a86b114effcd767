/*
 * Builds the app's side menu: a fixed list of nine entries shown in a RecyclerView, plus a logout
 * button and an app-version label. A tap on an entry goes first to the optional menuListener, then
 * to onMenuAction, which either opens an activity or starts account deletion. Logout and account
 * deletion both refuse to run while any known seat device is active and connected, or is in a
 * warning that the user has not stopped. A successful deletion ends in the same logout path, which
 * clears the session, stops BLE scanning and restarts at the login screen.
 */
package it.b810group.safetyseat.main

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.galdera.recarokids.webApi

import it.b810group.safetyseat.BaseActivity
import it.b810group.safetyseat.BaseFragment
import it.b810group.safetyseat.R
import it.b810group.safetyseat.toNetworkError
import it.b810group.safetyseat.access.LoginActivity
import it.b810group.safetyseat.changepassword.ChangePasswordActivity
import it.b810group.safetyseat.databinding.ContentMenuBinding
import it.b810group.safetyseat.editcontacts.EditContactsActivity
import it.b810group.safetyseat.eventhistory.EventHistoryActivity
import it.b810group.safetyseat.help.HelpActivity
import it.b810group.safetyseat.manuals.ManualsActivity
import it.b810group.safetyseat.models.SafetyBluetoothDevice
import it.b810group.safetyseat.network.NetworkError
import it.b810group.safetyseat.network.NetworkErrorData
import it.b810group.safetyseat.notifications.NotificationsActivity
import it.b810group.safetyseat.remainingmessages.RemainingMessagesActivity
import it.b810group.safetyseat.termsandconditions.TermsActivity

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

import retrofit2.HttpException

class MenuFragment : BaseFragment() {

    /**
     * Ids run from 0 to 8 and are unique; MenuAdapter's diff and onMenuAction's when both match on
     * them, so a new entry needs a new id here and a branch there.
     */
    companion object {
        val MENU_TERMS_ID = 0
        val MENU_MANUAL_ID = 1
        val MENU_EDIT_PWD_ID = 2
        val MENU_HELP_ID = 3
        val MENU_EVENT_ID = 4
        val MENU_NOTIFICATIONS_ID = 5
        val MENU_CONTACTS_ID = 6
        val MENU_MESSAGES_ID = 7
        val MENU_DELETE_ACCOUNT_ID = 8
    }


    /**
     * Non-null only between onCreateView and onDestroyView; reading contentMenuBinding outside
     * that window throws.
     */
    var _contentMenuBinding: ContentMenuBinding? = null
    private val contentMenuBinding get() = _contentMenuBinding!!

    /**
     * Receives the mapped error when account deletion fails; it is posted, so it can be set from
     * any thread.
     */
    val error = MutableLiveData<NetworkErrorData>()

    /**
     * Called with the tapped item before the fragment handles the action itself.
     */
    var menuListener: ((MenuItem) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _contentMenuBinding = ContentMenuBinding.inflate(inflater, container, false)
        return contentMenuBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list is rebuilt on every view creation, so the entries come back in this order after
        // a configuration change.
        val menuAdapter = MenuAdapter()
        menuAdapter.submitList(
            listOf(
                MenuItem(
                    MENU_TERMS_ID, R.drawable.terms_cond_icon, R.string.menu_terms
                ), MenuItem(
                    MENU_MANUAL_ID, R.drawable.manuale_icon, R.string.menu_manual
                ), MenuItem(
                    MENU_EDIT_PWD_ID, R.drawable.edit_passw_icon, R.string.menu_edit_password
                ), MenuItem(
                    MENU_HELP_ID, R.drawable.help_icon, R.string.menu_help
                ), MenuItem(
                    MENU_EVENT_ID, R.drawable.event_icon, R.string.menu_event_history
                ), MenuItem(
                    MENU_NOTIFICATIONS_ID, R.drawable.notific_icon, R.string.menu_notifications
                ), MenuItem(
                    MENU_CONTACTS_ID, R.drawable.contact_icon, R.string.menu_emergency_contacts
                ), MenuItem(
                    MENU_MESSAGES_ID, R.drawable.message_icon, R.string.menu_remaining_sms
                ), MenuItem(
                    MENU_DELETE_ACCOUNT_ID, R.drawable.deleteaccount_icon, R.string.menu_delete_account
                )
            )
        )
        contentMenuBinding.menuRecycler.adapter = menuAdapter

        contentMenuBinding.logout.setOnClickListener {
            attemptLogout()
        }

        // Shows the app name followed by a version text fixed in this string, not read from the
        // package.
        contentMenuBinding.appVersion.text =
                "${getString(R.string.app_name)}: 2.6.1 (88)"
    }

    /**
     * Ids with no branch do nothing; contacts use the activity's own start intent and skip the
     * call when the fragment has no context.
     */
    private fun onMenuAction(itemId: Int) {
        when (itemId) {
            MENU_TERMS_ID -> startActivity(Intent(context, TermsActivity::class.java))
            MENU_MANUAL_ID -> startActivity(Intent(context, ManualsActivity::class.java))
            MENU_EDIT_PWD_ID -> startActivity(Intent(context, ChangePasswordActivity::class.java))
            MENU_HELP_ID -> startActivity(Intent(context, HelpActivity::class.java))
            MENU_EVENT_ID -> startActivity(Intent(context, EventHistoryActivity::class.java))
            MENU_CONTACTS_ID -> context?.let { ctx ->
                startActivity(
                    EditContactsActivity.getStartIntent(ctx, false))
            }
            MENU_MESSAGES_ID -> startActivity(Intent(context, RemainingMessagesActivity::class.java))
            MENU_NOTIFICATIONS_ID -> startActivity(Intent(context, NotificationsActivity::class.java))
            MENU_DELETE_ACCOUNT_ID -> attemptDeleteAccount()
        }
    }

    /**
     * Guard: one blocking device is enough, e.g. a seat that is active and CONNECTED shows the
     * error and returns. A disconnected seat that is in warning but stoppedByUser does not block.
     * A null device list skips the check.
     */
    private fun attemptDeleteAccount() {
        val safetyDevices = baseActivity?.deviceViewModel?.safetyDevices?.value
        if (safetyDevices != null) {
            for (safetyDevice in safetyDevices) {
                if ((safetyDevice.seatActive &&
                            safetyDevice.connectionState == SafetyBluetoothDevice.ConnectionState.CONNECTED)
                    || (safetyDevice.isInWarning() && !safetyDevice.stoppedByUser)
                ) {
                    baseActivity?.showErrorDialog(
                        getString(R.string.deleteaccount_error_connected), getString(
                            R.string.error_generic_title
                        ), object : BaseActivity.DialogAction(getString(R.string.dialog_default_cta)) {}
                    )
                    return
                }
            }
        }
        // Only the confirm action runs the request; it starts the request and then dismisses the
        // dialog.
        baseActivity?.showCustomDialog(
            getString(R.string.deleteaccount_alert_title),
            getString(R.string.deleteaccount_alert_message),
            object :
                BaseActivity.DialogAction(getString(R.string.deleteaccount_alert_button_confirm)) {
                override fun onAction(dialog: Dialog) {
                    attemptDeleteAccountFunction()
                    dialog.dismiss()
                }
            },
            object :
                BaseActivity.DialogAction(getString(R.string.deleteaccount_alert_button_dismiss)) {
                override fun onAction(dialog: Dialog) {
                    dialog.dismiss()
                }
            },
            true
        )
    }

    /**
     * Runs in the fragment's lifecycleScope, so the request is cancelled if the fragment is
     * destroyed.
     */
    fun attemptDeleteAccountFunction() {
        lifecycleScope.launch {
            try {

                // A response that is not successful is turned into an HttpException, so the catch
                // below handles both HTTP and transport failures.
                webApi.deleteUser().let { if (!it.isSuccessful) throw HttpException(it) }
                // On success the only action logs out, and attemptLogout runs its own device guard
                // again before leaving.
                baseActivity?.showCustomDialog(getString(R.string.deleteaccount_alert_title_success),
                    getString(R.string.deleteaccount_alert_success), object : BaseActivity.DialogAction(getString(R.string.deleteaccount_alert_success_cta)) {
                         override fun onAction(dialog: Dialog) {
                             attemptLogout()
                             dialog.dismiss()
                         }
                    },
                    null, false
                )

            } catch (e: Exception) {
                // The fragment went away with the request in flight: nothing failed to report
                if (e is CancellationException) throw e
                e.printStackTrace()
                // HTTP failures are mapped from the response; any other exception is reported as a
                // connection error.
                if (e is HttpException) {
                    error.postValue(e.toNetworkError().error)
                } else {
                    error.postValue(NetworkError.fromConnectionError().error)
                }

                // The failure dialog appears whatever the cause, in addition to the posted error.
                baseActivity?.showErrorDialog(
                    getString(R.string.deleteaccount_alert_failure),
                    getString(R.string.error_generic_title),
                    object :
                        BaseActivity.DialogAction(getString(R.string.deleteaccount_alert_failure_cta)) {
                        override fun onAction(dialog: Dialog) {
                            dialog.dismiss()
                        }
                    })
            }
        }

    }

    /**
     * Uses the same device rule as attemptDeleteAccount: any device that is active and CONNECTED,
     * or in warning and not stopped by the user, blocks logout with an error dialog.
     */
    fun attemptLogout() {

        val safetyDevices = baseActivity?.deviceViewModel?.safetyDevices?.value
        if (safetyDevices != null) {
            for (safetyDevice in safetyDevices) {
                if ((safetyDevice.seatActive && safetyDevice.connectionState == SafetyBluetoothDevice.ConnectionState.CONNECTED)
                    || (safetyDevice.isInWarning() && !safetyDevice.stoppedByUser)) {
                    baseActivity?.showErrorDialog(
                        getString(R.string.logout_error_connected),
                        getString(R.string.error_generic_title),
                        object : BaseActivity.DialogAction(
                            getString(R.string.dialog_default_cta)
                        ) {})
                    return
                }
            }
        }

        // Order matters: the session is cleared first, then scanning stops, then login opens.
        // finishAffinity closes this activity and those below it in the task, so Back cannot
        // return to the menu.
        lifecycleScope.launch {
            safetySeatApplication?.logout()
            baseActivity?.run {
                stopBLEScan()
                startActivity(Intent(this, LoginActivity::class.java))
                finishAffinity()
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view is not held while the fragment instance lives
        // on.
        this._contentMenuBinding = null
    }

    data class MenuItem(@IdRes val id: Int, @DrawableRes val iconRes: Int, @StringRes val titleRes: Int)

    /**
     * The views are looked up lazily on first access and then reused across every bind of this
     * holder.
     */
    inner class MenuViewHolder(baseView: View) : RecyclerView.ViewHolder(baseView) {
        val icon: ImageView by lazy { itemView.findViewById(R.id.menuIcon) }
        val name: TextView by lazy { itemView.findViewById(R.id.menuTitle) }
    }

    inner class MenuAdapter : ListAdapter<MenuItem, MenuViewHolder>(
        object : DiffUtil.ItemCallback<MenuItem>() {
            /**
             * Items are matched by menu id alone.
             */
            override fun areItemsTheSame(oldItem: MenuItem, newItem: MenuItem): Boolean =
                oldItem.id == newItem.id


            override fun areContentsTheSame(oldItem: MenuItem, newItem: MenuItem): Boolean =
                oldItem.id == newItem.id
        }
    ) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
            // Inflates with the fragment's context; parent is passed only for layout params, not
            // attached.
            val rootView = LayoutInflater.from(context).inflate(R.layout.item_menu, parent, false)
            return MenuViewHolder(rootView)
        }

        override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
            holder.icon.setImageResource(getItem(position).iconRes)
            holder.name.setText(getItem(position).titleRes)
            // The position is read when the row is bound, and the item is looked up again at tap
            // time through that position.
            holder.itemView.setOnClickListener {
                menuListener?.invoke(getItem(position))
                onMenuAction(getItem(position).id)
            }
        }
    }

}
