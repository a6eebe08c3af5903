/*
 * Declares one callback that hands implementers an item typed only as Any, so they must cast it.
 */
package com.wellalix.sevent.utils.interfaces

interface IItemQuantityChange {

    fun onChange(item : Any);


}
