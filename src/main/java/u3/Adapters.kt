/*
 * Adapters for the external-player picker, the saved-profile list and the tabbed pager. The two
 * list adapters give RowAdapter a binder lambda that sets two texts on each row and routes its
 * clicks to a listener, so the screen, not the adapter, acts on a choice. ViewPagerAdapter keeps
 * each fragment with its title in one list, in the order they are added.
 */
package u3

import adapters.RowAdapter
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.velbevel.devplayer.models.ExternalPlayerModelClass
import com.velbevel.devplayer.models.MultiUserDBModel
import mediadev.mediaxtream.R
import z3.MultiUserListener

/** Installed video players; picking one asks to add it. */
class ExternalPlayerAdapter(context: Context, items: List<ExternalPlayerModelClass>, listener: Listener) :
    RowAdapter<ExternalPlayerModelClass>(ArrayList(items), { player, _ ->
        set(player.appName, player.packageName)
        /**
         * Passes the package and name as they are, so the receiver decides whether the player is
         * new.
         */
        itemView.setOnClickListener { listener.onAddPlayerRequested(player.packageName, player.appName) }
    }) {
    interface Listener {
        fun onAddPlayerRequested(pkg: String?, name: String?)
    }
}

/** Saved profiles: a row logs in; edit and delete act on the profile. */
class UserListAdapter(context: Context, listener: MultiUserListener, users: ArrayList<MultiUserDBModel>) :
    RowAdapter<MultiUserDBModel>(users, { user, _ ->
        set(user.name, "${user.type} · ${user.url}")
        itemView.setOnClickListener { listener.loginUser(user) }
        action(action, R.string.edit) { listener.openEditProfile(user) }
        /**
         * Delete sends only the profile id, so the receiver confirms and removes the profile by
         * id.
         */
        action(action2, R.string.delete) { listener.confirmDelete(user.id) }
    })

/** Tabs of fragments with their titles. */
class ViewPagerAdapter(manager: FragmentManager) :
    FragmentPagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible tab's fragment reaches resumed;
    // the others stay started.
    private val fragments = ArrayList<Pair<Fragment, String>>()

    // The count is read from this list, so fragments must be added before the adapter is attached,
    // or notifyDataSetChanged must follow.
    fun addFragment(fragment: Fragment, title: String) = fragments.add(fragment to title)

    override fun getCount() = fragments.size
    override fun getItem(position: Int) = fragments[position].first
    override fun getPageTitle(position: Int) = fragments[position].second
}
