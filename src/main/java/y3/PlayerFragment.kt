package y3

import android.os.Bundle
import android.view.View
import fragments.SearchFragment

/** The stream list StreamFragmentActivity hosts: a category's or playlist's streams, or with action_search a search of the type. */
class PlayerFragment : SearchFragment() {
    override val searchable get() = arguments?.getBoolean("action_search") == true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (searchable) binding!!.etSearch.requestFocus()
    }
}
