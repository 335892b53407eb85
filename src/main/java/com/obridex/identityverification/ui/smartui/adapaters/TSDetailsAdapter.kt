package com.obridex.identityverification.ui.smartui.adapaters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obridex.identityverification.ui.smartui.models.TSDetailModel
import com.obridex.idv.R

/**
 * The list is fixed at construction and nothing here signals changes, so showing a different list
 * means creating a new adapter.
 */
internal class TSDetailsAdapter(private val dataSet: List<TSDetailModel>) :
    RecyclerView.Adapter<TSDetailsAdapter.ViewHolder>() {

    /**
     * Provide a reference to the type of views that you are using
     * (custom ViewHolder).
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val detailImageView: ImageView
        val detailTextView: TextView

        init {
            detailImageView = view.findViewById(R.id.image_detail)
            detailTextView = view.findViewById(R.id.text_detail)
        }
    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        // Create a new view, which defines the UI of the list item
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.details_list_item, viewGroup, false)

        // attachToRoot is false because RecyclerView adds the item view itself; passing the parent
        // still gives the item root its layout params.
        return ViewHolder(view)
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {

        // Get element from your dataset at this position and replace the
        // contents of the view with that element
        viewHolder.detailImageView.background = dataSet[position].detailImage
        // The image is set as the background, so it is stretched to the view's bounds rather than
        // scaled like an image source.
        viewHolder.detailTextView.text = dataSet[position].detailText
    }

    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount() = dataSet.size

}
