/*
 * Turns CantonsModel entries into spinner-style rows, with the closed selection view and each
 * drop-down row built by the same helper. That helper inflates list_item, puts the entry's abbr in
 * its text and its icon resource in its image.
 */
package com.wellalix.sevent.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import com.wellalix.sevent.R
import com.wellalix.sevent.model.CantonsModel

/**
 * The same list is handed to ArrayAdapter, which reports the item count, while getCustomView
 * indexes cantonList directly by position.
 */
class CantonAdapter_(context_: Context,textViewResourceId:Int,var cantonList:ArrayList<CantonsModel>) : ArrayAdapter<CantonsModel>(context_,textViewResourceId,cantonList) {

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getCustomView(position, convertView, parent)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getCustomView(position, convertView, parent)
    }

    private fun getCustomView(position: Int, convertView: View?, parent: ViewGroup): View {
        var inflatedView: View?
        inflatedView = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false)
        var cantonName = inflatedView.findViewById<TextView>(R.id.cantonName)
        // Position must lie within cantonList, or the lookup throws.
        cantonName.text = cantonList[position].abbr
        var cantonImage = inflatedView.findViewById<ImageView>(R.id.cantonImage)
        cantonImage.setImageResource(cantonList[position].icon)
        return inflatedView
    }
}
