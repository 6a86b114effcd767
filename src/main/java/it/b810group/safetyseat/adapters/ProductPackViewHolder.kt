/*
 * Holds one pack row inflated from item_sms_pack, with its name, cost and button views looked up
 * on first access and then kept for reuse by ProductPackAdapter.
 */
package it.b810group.safetyseat.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import it.b810group.safetyseat.R

class ProductPackViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_sms_pack, parent, false)) {

    val packName by lazy { itemView.findViewById<TextView>(R.id.packName) }
    val packCost by lazy { itemView.findViewById<TextView>(R.id.packCost) }
    val cta by lazy { itemView.findViewById<Button>(R.id.cta) }

}
