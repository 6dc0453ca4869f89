/*
 * Tells RecyclerView's DiffUtil how an old and a new list differ, matching rows by equals; the
 * constructor takes the new list first and the old list second.
 */
package v4

import androidx.recyclerview.widget.DiffUtil

class PlayerDiffCallback(private val newList: ArrayList<Any>, private val oldList: MutableList<Any>) : DiffUtil.Callback() {
    override fun getOldListSize() = oldList.size
    override fun getNewListSize() = newList.size
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) = oldList[oldItemPosition] == newList[newItemPosition]
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = areItemsTheSame(oldItemPosition, newItemPosition)
}
