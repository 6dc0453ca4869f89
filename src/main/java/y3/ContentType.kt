/*
 * Builds the parental-control screens on ParentalControlDataBase. One fragment saves a new
 * password once it has been typed twice. Each content type gets a tab that lists that type's
 * categories, with a switch to lock or unlock each one. ContentType.fromKey creates a tab for a
 * type key and marks the controls unlocked. The tab reads the categories and the locked ids once,
 * then keeps that set in step with each switch.
 */
package y3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import common.AppToast
import extensions.show
import fragments.BaseFragment
import fragments.FragmentListBinding
import mediadev.mediaxtream.R
import w3.ParentalControlDataBase

/** Changes the parental password: the new one typed twice. */
class UpdateFragment : Fragment(R.layout.fragment_parental_update) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val password = view.requireViewById<android.widget.EditText>(R.id.etNewPassword)
        val confirm = view.requireViewById<android.widget.EditText>(R.id.etConfirmPassword)
        view.requireViewById<View>(R.id.btnSavePassword).setOnClickListener {
            val entry = password.text.toString()
            // Saves only a non-empty entry that matches the confirmation; "1234" against "1243"
            // saves nothing and shows the passwords-differ text.
            val ok = entry.isNotEmpty() && entry == confirm.text.toString()
            if (ok) ParentalControlDataBase().password = entry
            AppToast.makeText(3000, 3, requireContext(), getString(if (ok) R.string.password_changed else R.string.passwords_differ)).show()
        }
    }
}

/** The user's categories of one type (live, movie, series), each with a switch that locks it. */
class CategoryLockFragment : BaseFragment<FragmentListBinding>(FragmentListBinding::inflate) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The "type" argument is required, and fromKey always sets it; without it the !! throws.
        val type = requireArguments().getString("type")!!
        val db = ParentalControlDataBase()
        val categories = db.categories(type)
        val locked = db.lockedCategories(type)
        binding!!.tvNoData.show(categories.isEmpty())
        binding!!.recyclerView.layoutManager = LinearLayoutManager(context)
        binding!!.recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = categories.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_category_lock, parent, false)) {}

            // The cast holds only while the item layout's root view is a SwitchCompat.
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = with(holder.itemView as SwitchCompat) {
                val (id, name) = categories[position]
                // A recycled row still carries the previous category's listener, so it is removed
                // before isChecked is set; otherwise binding would write that category's lock
                // change to the database.
                setOnCheckedChangeListener(null)
                text = name
                isChecked = id in locked
                setOnCheckedChangeListener { _, on ->
                    db.setLocked(type, id, on)
                    // Keeps the in-memory set in step with the database, so a row scrolled away
                    // and back binds with its new state.
                    if (on) locked.add(id) else locked.remove(id)
                }
            }
        }
    }
}

/** The parental-control tabs, one per content type. */
object ContentType {
    /** Set once the tabs are built (right password or fingerprint); the lock dialog clears it. */
    var isUnlocked = false

    fun fromKey(key: String): Fragment {
        // Building any tab sets the flag as a side effect.
        isUnlocked = true
        return CategoryLockFragment().apply { arguments = bundleOf("type" to key) }
    }
}
