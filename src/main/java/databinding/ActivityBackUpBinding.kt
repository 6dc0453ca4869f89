/*
 * Holds the view bindings of the back-up, catch-up and check123 screens. Each class only keeps the
 * views its inflater passed in and gives back its root. The catch-up app bar is
 * s3.IncludeAppBarBinding, imported as CatchUpAppBarBinding. The back-up bar is this package's own
 * IncludeAppBarBinding, so the two are different classes despite the matching name.
 */
package databinding

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import s3.IncludeAppBarBinding as CatchUpAppBarBinding
import s3.IncludeNoDataFoundBinding
import s3.IncludedButtonBinding
import s3.ProgressBarBinding

/** Binding of activity_back_up, built by BackUpActivity.BackUpInflater. */
class ActivityBackUpBinding(
    private val rootView: View,
    val btnBrowse: Button,
    val checkboxExternalPlayer: CheckBox,
    val checkboxFavorite: CheckBox,
    val checkboxParentalControl: CheckBox,
    val checkboxPlaylist: CheckBox,
    val checkboxRecentWatch: CheckBox,
    val checkboxSettings: CheckBox,
    val includeAppBar: IncludeAppBarBinding,
    val includedButton: IncludedButtonBinding,
    val rlAds: RelativeLayout,
    val rlAds2: RelativeLayout?,
    val textTitle: TextView,
    val tvPath: TextView
) : ViewBinding {
    /**
     * The root is typed as a plain View here. The catch-up and check123 bindings return their
     * concrete layout types instead.
     */
    override fun getRoot(): View = rootView
}

/** Binding of activity_catch_up, built by CatchUpActivity.CatchUpInflater. */
class ActivityCatchUpBinding(
    private val rootView: RelativeLayout,
    val includeAppBar: CatchUpAppBarBinding,
    val includeNoDataView: IncludeNoDataFoundBinding,
    val includeProgressBar: ProgressBarBinding,
    val recyclerView: RecyclerView,
    val rlAds: RelativeLayout
) : ViewBinding {
    /**
     * Returns the same RelativeLayout the inflater passed in, so callers can use layout-specific
     * API without a cast.
     */
    override fun getRoot(): RelativeLayout = rootView
}

/** Binding of check123, built by Check123Activity.Check123Inflater. */
class Check123Binding(
    private val rootView: LinearLayout,
    val tvAppLink: TextView,
    val tvCheckFailed: TextView
) : ViewBinding {
    /**
     * Returns the LinearLayout root, which holds the two text views.
     */
    override fun getRoot(): LinearLayout = rootView
}
