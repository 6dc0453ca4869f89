package y3

import androidx.fragment.app.Fragment
import fragments.CategoryFragment

/** Changes the parental password. */
class UpdateFragment : Fragment()

/** The parental-control tabs, one per content type. */
object ContentType {
    var isUnlocked = false

    fun fromKey(key: String): Fragment = CategoryFragment.of(key)
}
