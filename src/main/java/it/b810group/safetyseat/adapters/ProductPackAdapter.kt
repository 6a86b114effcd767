/*
 * Lists purchasable packs from Play Billing SkuDetails, showing each pack's description and
 * formatted price. A tap on a row's button is reported through onClickListener, and rows are
 * matched by SKU.
 */
package it.b810group.safetyseat.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.android.billingclient.api.SkuDetails

class ProductPackAdapter : ListAdapter<SkuDetails, ProductPackViewHolder>(object : DiffUtil.ItemCallback<SkuDetails>() {
    override fun areItemsTheSame(oldItem: SkuDetails, newItem: SkuDetails): Boolean = oldItem.sku == newItem.sku
    override fun areContentsTheSame(oldItem: SkuDetails, newItem: SkuDetails): Boolean = oldItem == newItem
}) {

    // The listener is read when the button is clicked, not at bind time, so it can be set or
    // replaced after rows are bound. While it is null, taps do nothing.
    var onClickListener: ((SkuDetails) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductPackViewHolder {
        return ProductPackViewHolder(parent)
    }

    override fun onBindViewHolder(holder: ProductPackViewHolder, position: Int) {
        val item = getItem(position)
        holder.packName.text = item.description
        holder.packCost.text = item.price
        // The click handler is replaced on each bind, so a recycled holder reports the SKU it
        // currently shows.
        holder.cta.setOnClickListener {
            onClickListener?.invoke(item)
        }
    }


}
