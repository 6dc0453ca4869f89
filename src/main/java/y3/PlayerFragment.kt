package y3

import fragments.ListFragment

/** The stream list StreamFragmentActivity hosts: a category's streams, or a search. */
class PlayerFragment : ListFragment()
