/*
 * Holds an Int icon and three texts; toString joins abbr, name and otherInfo with spaces.
 */
package com.wellalix.sevent.model

data class CantonsModel(
    var icon: Int,
    var abbr: String,
    var name: String,
    var otherInfo: String
) {
    override fun toString(): String {
        return "$abbr $name $otherInfo"
    }
}
