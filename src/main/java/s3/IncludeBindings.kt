/*
 * Holds view bindings for included layouts: each bind takes a root that is already inflated, looks
 * up its children and wraps them together with that root. Required children come from
 * requireViewById, which throws if one is absent. Optional ones come from findViewById and are
 * nullable. Several classes add alias getters, so one view can be reached under more than one
 * name.
 */
package s3

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import mediadev.mediaxtream.R

/** include_app_bar: the app bar of the plain screens (also imported as AppBarBinding). */
class IncludeAppBarBinding(
    private val rootView: View,
    val tvTitle: TextView,
    val ivBack: View,
    val ivAction: View,
    val ivAdd: View,
    val actionText: TextView,
    val ivMenu: View,
    val tvCurrentTitle: TextView?,
    val tvCurrentVersion: TextView?
) : ViewBinding {
    /**
     * These aliases return the same views as tvTitle and ivBack, so a change made through either
     * name affects the same widget.
     */
    val titleTv get() = tvTitle
    val titleView get() = tvTitle
    val backButton get() = ivBack
    val btnBack get() = ivBack
    /**
     * actionButton returns ivAdd, not ivAction.
     */
    val actionButton get() = ivAdd

    override fun getRoot() = rootView

    companion object {
        /**
         * tvCurrentTitle and tvCurrentVersion are looked up with findViewById and stay null where
         * the layout lacks them.
         */
        fun bind(view: View) = IncludeAppBarBinding(
            view, view.requireViewById(R.id.tvTitle), view.requireViewById(R.id.ivBack),
            view.requireViewById(R.id.ivAction), view.requireViewById(R.id.ivAdd),
            view.requireViewById(R.id.actionText), view.requireViewById(R.id.ivMenu),
            view.findViewById(R.id.tvCurrentTitle), view.findViewById(R.id.tvCurrentVersion)
        )
    }
}

/** include_button: an action button and a back button. */
class IncludedButtonBinding(private val rootView: View, val btnPositive: Button, val btnNegative: Button) :
    ViewBinding {
    /**
     * Each name is a second name for one of the same two buttons: btnRefresh and btnFocused are
     * btnPositive, while btnBack and btnUnfocused are btnNegative.
     */
    val btnRefresh get() = btnPositive
    val btnFocused get() = btnPositive
    val btnBack get() = btnNegative
    val btnUnfocused get() = btnNegative

    override fun getRoot() = rootView

    companion object {
        fun bind(view: View) = IncludedButtonBinding(
            view, view.requireViewById(R.id.btnPositive), view.requireViewById(R.id.btnNegative)
        )
    }
}

/** include_no_data: the root is the no-data panel itself. */
class IncludeNoDataFoundBinding(private val rootView: View, val ivNoData: ImageView) : ViewBinding {
    /**
     * The no-data panel is the root view itself, so showing or hiding llNoData toggles the whole
     * include.
     */
    val llNoData get() = rootView

    override fun getRoot() = rootView

    companion object {
        fun bind(view: View) = IncludeNoDataFoundBinding(view, view.requireViewById(R.id.ivNoData))
    }
}

/** include_progress_bar; the root is the progress panel itself. */
class IncludeProgressBarBinding(private val rootView: LinearLayout, val llProgressBar: LinearLayout) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        /**
         * The cast throws ClassCastException unless the include's root is a LinearLayout; that one
         * view serves both as root and as llProgressBar.
         */
        fun bind(view: View) = IncludeProgressBarBinding(view as LinearLayout, view)
    }
}

/** include_progress_bar under a second name; the Int is unused. */
class ProgressBarBinding(private val rootView: LinearLayout, val lltProgressBar: LinearLayout, variant: Int) :
    ViewBinding {
    val progressLayout get() = lltProgressBar

    override fun getRoot() = rootView

    companion object {
        /**
         * Works like IncludeProgressBarBinding.bind: root and lltProgressBar are the same
         * LinearLayout, and variant is always passed as 0.
         */
        fun bind(view: View) = ProgressBarBinding(view as LinearLayout, view, 0)
    }
}

/** include_recording_app_bar: title row, search row and view-type toolbar. */
class IncludeRecordingAppBarBinding(
    private val rootView: View,
    val llTitle: View,
    val ivBack: View,
    val tvTitle: TextView,
    val llSearch: View,
    val etSearch: EditText,
    val ivClearSearch: View,
    val llToolbar: View,
    val ivSearch: View,
    val ivSort: View,
    val ivGridViewType: View,
    val ivListViewType: View,
    val ivMenu: View
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        /**
         * All twelve children are required, so the include must contain every one of these ids or
         * bind throws.
         */
        fun bind(v: View) = IncludeRecordingAppBarBinding(
            v, v.requireViewById(R.id.llTitle), v.requireViewById(R.id.ivBack), v.requireViewById(R.id.tvTitle),
            v.requireViewById(R.id.llSearch), v.requireViewById(R.id.etSearch), v.requireViewById(R.id.ivClearSearch),
            v.requireViewById(R.id.llToolbar), v.requireViewById(R.id.ivSearch), v.requireViewById(R.id.ivSort),
            v.requireViewById(R.id.ivGridViewType), v.requireViewById(R.id.ivListViewType), v.requireViewById(R.id.ivMenu)
        )
    }
}
