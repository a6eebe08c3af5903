/*
 * Declares one callback, onItemClick, whose Any argument implementers must cast before using
 * type-specific members.
 */
package com.wellalix.sevent.utils.interfaces

interface IRecyclerItemClick {

    fun onItemClick(item:Any)
}
