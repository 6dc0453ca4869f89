package fragments

import adapters.RowAdapter
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.velbevel.devplayer.activities.AboutActivity
import com.velbevel.devplayer.activities.AccountInfoActivity
import com.velbevel.devplayer.activities.AddedExternalPlayerActivity
import com.velbevel.devplayer.activities.AppLanguageActivity
import com.velbevel.devplayer.activities.AppUpdateActivity
import com.velbevel.devplayer.activities.BackUpActivity
import com.velbevel.devplayer.activities.CatchUpActivity
import com.velbevel.devplayer.activities.DashboardActivity
import com.velbevel.devplayer.activities.MultiUserActivity
import com.velbevel.devplayer.activities.OtherAppActivity
import com.velbevel.devplayer.activities.ParentalControlActivity
import com.velbevel.devplayer.activities.PlayerSelectionActivity
import com.velbevel.devplayer.activities.PortActivity
import com.velbevel.devplayer.activities.RecordingActivity
import com.velbevel.devplayer.activities.SpeedTestActivity
import com.velbevel.devplayer.activities.ThemeActivity
import com.velbevel.devplayer.activities.WebViewActivity
import mediadev.mediaxtream.R
import utils.AppUtils
import utils.SectionState

/** The list screen every section uses: a search field, a list and its empty text. */
class FragmentListBinding(private val rootView: LinearLayout) : ViewBinding {
    val searchLayout: LinearLayout = rootView.requireViewById(R.id.searchLayout)
    val etSearch: EditText = rootView.requireViewById(R.id.etSearch)
    val recyclerView: RecyclerView = rootView.requireViewById(R.id.recyclerView)
    val tvNoData: TextView = rootView.requireViewById(R.id.tvNoData)

    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            FragmentListBinding(inflater.inflate(R.layout.fragment_list, parent, attach) as LinearLayout)
    }
}

abstract class BaseFragment<VB : ViewBinding>(private val inflate: (LayoutInflater, ViewGroup?, Boolean) -> VB) : Fragment() {
    var binding: VB? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /** Reorders the shown list: 0 as given, 1 A-Z, 2 Z-A, 3 newest first. */
    open fun sort(order: Int) {}
}

/** A section that shows one list of rows. */
abstract class ListFragment : BaseFragment<FragmentListBinding>(FragmentListBinding::inflate) {
    val type get() = arguments?.getString("type") ?: "movie"

    fun showList(adapter: RowAdapter<*>) = binding?.run {
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        tvNoData.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
    }
}

class HomeFragment : ListFragment()

class SearchFragment : ListFragment()

class LiveFragment : ListFragment()

class CategoryFragment : ListFragment() {
    companion object {
        fun of(type: String) = CategoryFragment().apply { arguments = Bundle().apply { putString("type", type) } }
    }
}

/** The menu hub: every screen that no other screen opens. */
class DrawerFragment : ListFragment() {
    private class Entry(val label: Int, val screen: Class<*>?, val action: String? = null)

    private val entries = listOf(
        Entry(R.string.account_info, AccountInfoActivity::class.java),
        Entry(R.string.profile, MultiUserActivity::class.java),
        Entry(R.string.player_selection, PlayerSelectionActivity::class.java),
        Entry(R.string.external_player, AddedExternalPlayerActivity::class.java),
        Entry(R.string.parental_control, ParentalControlActivity::class.java),
        Entry(R.string.app_themes, ThemeActivity::class.java),
        Entry(R.string.app_language, AppLanguageActivity::class.java),
        Entry(R.string.back_up, BackUpActivity::class.java, "BackUp"),
        Entry(R.string.restore, BackUpActivity::class.java, "restore"),
        Entry(R.string.recording, RecordingActivity::class.java, "Recording"),
        Entry(R.string.download, RecordingActivity::class.java, "Downloads"),
        Entry(R.string.catch_up, CatchUpActivity::class.java),
        Entry(R.string.speed_test, SpeedTestActivity::class.java),
        Entry(R.string.check_update, AppUpdateActivity::class.java),
        Entry(R.string.sport_guides, WebViewActivity::class.java),
        Entry(R.string.other_application, OtherAppActivity::class.java),
        Entry(R.string.port, PortActivity::class.java),
        Entry(R.string.about, AboutActivity::class.java),
        Entry(R.string.log_out, null)
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        showList(RowAdapter(entries.toMutableList()) { entry, _ ->
            set(getString(entry.label))
            itemView.setOnClickListener { open(entry) }
        })
    }

    private fun open(entry: Entry) {
        val activity = requireActivity()
        val screen = entry.screen ?: return AppUtils.logout(activity)
        val intent = Intent(activity, screen).setAction(entry.action)
        // Theme and language change every screen, so the dashboard rebuilds itself on return.
        if (screen == ThemeActivity::class.java || screen == AppLanguageActivity::class.java) SectionState.shouldRecreate = true
        if (activity is DashboardActivity) activity._activityResultLauncher.launch(intent) else startActivity(intent)
    }
}
