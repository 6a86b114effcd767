/*
 * Shows a list of device manuals supplied by ManualsViewModel and opens the chosen manual's URL in
 * whatever app handles it. Two LiveData streams drive the screen: `loading` shows or hides the
 * loading overlay, and `manuals` is passed to the ListAdapter. The adapter diffs each new list by
 * item id and binds an icon and name per row. The view model is obtained in onCreate after the
 * views and adapter are wired.
 */
package it.b810group.safetyseat.manuals

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import it.b810group.safetyseat.BaseActivity
import it.b810group.safetyseat.R
import it.b810group.safetyseat.databinding.ActivityManualsBinding
import it.b810group.safetyseat.databinding.ContentLoadingBinding
import it.b810group.safetyseat.databinding.IncludeToolbarBinding
import it.b810group.safetyseat.models.DeviceType

class ManualsActivity : BaseActivity() {
    lateinit var activityManualsBinding: ActivityManualsBinding
    lateinit var includeToolbarBinding: IncludeToolbarBinding
    lateinit var contentLoadingBinding: ContentLoadingBinding

    lateinit var viewModel: ManualsViewModel

    data class ManualItem(val id: String, val modelName: String, val deviceType: DeviceType, val manualUrl: String)

    inner class ManualItemViewHolder(baseView: View) : RecyclerView.ViewHolder(baseView) {
        /**
         * Lazy delegates run findViewById only on first access, then reuse the view for every
         * later bind of this holder.
         */
        val icon: ImageView by lazy { itemView.findViewById(R.id.deviceIcon) }
        val name: TextView by lazy { itemView.findViewById(R.id.deviceName) }
    }

    inner class ManualAdapter : ListAdapter<ManualItem, ManualItemViewHolder>(
        object : DiffUtil.ItemCallback<ManualItem>() {
            /**
             * Rows are matched across lists by id alone, so a renamed item keeps its row and is
             * rebound in place.
             */
            override fun areItemsTheSame(oldItem: ManualItem, newItem: ManualItem): Boolean = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: ManualItem, newItem: ManualItem): Boolean = oldItem.deviceType == newItem.deviceType && oldItem.modelName == newItem.modelName
        }
    ) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ManualItemViewHolder {
            // The parent is passed so the row gets its layout params, but attachToRoot is false
            // because RecyclerView adds the view itself.
            val view = LayoutInflater.from(this@ManualsActivity).inflate(R.layout.item_simple_device_type, parent, false)
            return ManualItemViewHolder(view)
        }

        override fun onBindViewHolder(holder: ManualItemViewHolder, position: Int) {
            val item = getItem(position)
            holder.icon.setImageResource(
                when (item.deviceType) {
                    DeviceType.SEAT -> R.drawable.seat_icon
                    else -> R.drawable.device_icon
                }
            )
            holder.name.text = item.modelName
            // The listener is replaced on every bind, so a recycled holder opens the URL of the
            // item it now shows.
            holder.itemView.setOnClickListener {
                // ACTION_VIEW with the parsed URI lets the system pick the handler, such as a
                // browser for an http link.
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(item.manualUrl)
                startActivity(intent)
            }
        }

    }

    /**
     * Built when the activity is constructed; as an inner class it uses this activity for
     * inflation and for startActivity.
     */
    val adapter = ManualAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activityManualsBinding = ActivityManualsBinding.inflate(layoutInflater)
        setContentView(activityManualsBinding.root)
        includeToolbarBinding = activityManualsBinding.includeToolbar
        contentLoadingBinding = activityManualsBinding.contentLoading

        // The back arrow appears only when another activity sits below this one in the task, so
        // finish returns there.
        if (!isTaskRoot) {
            includeToolbarBinding.toolbar.setNavigationIcon(R.drawable.back_icon)
            includeToolbarBinding.toolbar.setNavigationOnClickListener { finish() }
        }

        activityManualsBinding.recycler.adapter = adapter

        // Scoped to this activity, so the same view model and its data survive a configuration
        // change.
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(application)).get(ManualsViewModel::class.java)

        viewModel.loading.observe(this) {
            // GONE rather than INVISIBLE, so the hidden overlay takes no layout space.
            contentLoadingBinding.loadingLayout.visibility = if (it) { View.VISIBLE } else { View.GONE  }
        }

        viewModel.manuals.observe(this) {
            // submitList diffs the new list against the current one using the callback above and
            // animates only the changed rows.
            adapter.submitList(it)
        }
    }
}
