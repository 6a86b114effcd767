/*
 * Inflates the seat card layout and exposes its views to the adapter. Each view is looked up by id
 * on first access and then cached, so later binds reuse the same references.
 */
package it.b810group.safetyseat.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import it.b810group.safetyseat.R

/**
 * Inflated with attachToRoot false, because RecyclerView adds the item view to its parent itself.
 */
class CarSeatViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_seat_main, parent, false)) {

    val topBar: View
            by lazy { itemView.findViewById<View>(R.id.seatTop) }

    val childName: TextView
            by lazy { itemView.findViewById<TextView>(R.id.childName) }

    val childImage: ImageView
            by lazy { itemView.findViewById<ImageView>(R.id.childImage) }

    val statusIcon: ImageView
            by lazy { itemView.findViewById<ImageView>(R.id.statusIcon) }

    val statusTitle: TextView
            by lazy { itemView.findViewById<TextView>(R.id.statusTitle) }

    val statusMessage: TextView
            by lazy { itemView.findViewById<TextView>(R.id.statusMessage) }

    val batteryLevel: ImageView
            by lazy { itemView.findViewById<ImageView>(R.id.batteryLevel) }

}
