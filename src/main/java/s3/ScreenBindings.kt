/*
 * Holds the view bindings of whole screens, each wrapping a root view with its child widgets and
 * nested include bindings. Most classes here only receive finished views through their
 * constructor. The three that have a companion inflate their own layout without a parent, bind the
 * app bar include, and fetch children with requireViewById, which throws on a missing id. Fields
 * typed with a question mark, such as rlAds2, may be absent and are then null.
 */
package s3

import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import mediadev.mediaxtream.R

/**
 * All views come from the caller; the root is a ScrollView, so the whole screen scrolls as one.
 */
class ActivityAboutBinding(
    private val rootView: ScrollView, val appBar: IncludeAppBarBinding, val ivGram: ImageView, val ivSkype: ImageView,
    val ivTele: ImageView, val ivWhatsApp: ImageView, val ivYoutube: ImageView, val tvAppVersion: TextView
) : ViewBinding {
    override fun getRoot() = rootView
}

/**
 * includedButton wraps the positive and negative buttons; rlAds2 is nullable, so callers must
 * handle its absence.
 */
class ActivityAccountInfoBinding(
    private val rootView: View, val appBar: IncludeAppBarBinding, val includedButton: IncludedButtonBinding,
    val rlAds: RelativeLayout, val rlAds2: RelativeLayout?, val tvAccountStatus: TextView,
    val tvActiveConnection: TextView, val tvCreatedAt: TextView, val tvExpriy: TextView, val tvIsTrail: TextView,
    val tvMaxConnection: TextView, val tvUsername: TextView
) : ViewBinding {
    override fun getRoot() = rootView
}

/**
 * catchupSpinnerView is a container separate from spinnerCatchUp, so the two can be shown or
 * hidden apart.
 */
class ActivityPlayerSelectionBinding(
    private val rootView: View, val catchupSpinnerView: LinearLayout, val includeAppBar: IncludeAppBarBinding,
    val rlAds: RelativeLayout, val rlAds2: RelativeLayout?, val spinnerCatchUp: Spinner, val spinnerLive: Spinner,
    val spinnerMovie: Spinner, val spinnerSeries: Spinner
) : ViewBinding {
    override fun getRoot() = rootView
}

/**
 * Uses the recording app bar and IncludeProgressBarBinding, whose root is itself the progress
 * panel.
 */
class ActivityRecordingBinding(
    private val rootView: View, val includeAppBar: IncludeRecordingAppBarBinding,
    val includeNoDataFoundView: IncludeNoDataFoundBinding, val includeProgressBar: IncludeProgressBarBinding,
    val recyclerView: RecyclerView, val rlAds: RelativeLayout, val rlAds2: RelativeLayout?
) : ViewBinding {
    override fun getRoot() = rootView
}

/**
 * Unlike the recording screen, this screen binds its progress include as ProgressBarBinding,
 * reached through lltProgressBar or progressLayout.
 */
class ShowExternalPlayerBinding(
    private val rootView: View, val includeAppBar: IncludeAppBarBinding, val includeNoDataLayout: IncludeNoDataFoundBinding,
    val includeProgressBar: ProgressBarBinding, val recyclerView: RecyclerView, val rlAds: RelativeLayout,
    val rlAds2: RelativeLayout?
) : ViewBinding {
    override fun getRoot() = rootView
}

/**
 * Has a single ad container and no rlAds2.
 */
class SpeedTestBinding(
    private val rootView: View, val barSpeed: ImageView, val downText: TextView, val graphChart: LinearLayout,
    val includeAppBar: IncludeAppBarBinding, val pingText: TextView, val rlAds: RelativeLayout, val testButton: Button,
    val uplText: TextView
) : ViewBinding {
    override fun getRoot() = rootView
}

/**
 * The root is a ConstraintLayout that exposes only three text views.
 */
class SplashBinding(
    private val rootView: ConstraintLayout, val companyName: TextView, val textDevBy: TextView, val tvPre: TextView
) : ViewBinding {
    override fun getRoot() = rootView
}

/**
 * Exposes nothing but its ConstraintLayout root.
 */
class StreamFragmentBinding(private val rootView: ConstraintLayout) : ViewBinding {
    override fun getRoot() = rootView
}

/**
 * Exposes radioGroup and each of the five theme buttons, so a caller can check a button directly
 * or react through the group.
 */
class ThemeBinding(
    private val rootView: View, val includeAppBar: IncludeAppBarBinding, val radioGroup: RadioGroup,
    val radioTheme1: RadioButton, val radioTheme2: RadioButton, val radioTheme3: RadioButton,
    val radioTheme4: RadioButton, val radioTheme5: RadioButton, val rlAds: RelativeLayout, val rlAds2: RelativeLayout?
) : ViewBinding {
    override fun getRoot() = rootView
}

/**
 * The root is a RelativeLayout, and the progress include is bound as ProgressBarBinding.
 */
class WebViewBinding(
    private val rootView: RelativeLayout, val includeAppBar: IncludeAppBarBinding,
    val includeProgressBar: ProgressBarBinding, val webView: WebView
) : ViewBinding {
    override fun getRoot() = rootView
}

/**
 * ivBack is nullable, and the three entry views are typed Button even where their names begin with
 * tv.
 */
class WelcomeBinding(
    private val rootView: View, val buttonVpn: Button, val ivBack: ImageView?, val rlAds: RelativeLayout,
    val tvLoadYourPlaylistUrl: Button, val tvLocalMedia: Button, val tvLoginWithXtreamCodeApi: Button
) : ViewBinding {
    override fun getRoot() = rootView
}

/**
 * The root is a RelativeLayout that holds only the YouTube player view.
 */
class YouTubePlayerBinding(private val rootView: RelativeLayout, val youtubePlayerView: YouTubePlayerView) :
    ViewBinding {
    override fun getRoot() = rootView
}

class ActivityMultiUserBinding(
    private val rootView: View, val includeAppBar: IncludeAppBarBinding, val recyclerView: RecyclerView,
    val emptyView: View, val addUserView: View, val restoreBackupView: View
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        /**
         * Inflated with a null parent and attachToRoot false, so the caller must set getRoot() as
         * content itself; every child here is required.
         */
        fun inflate(inflater: LayoutInflater) = inflater.inflate(R.layout.activity_multi_user, null, false).let {
            ActivityMultiUserBinding(
                it, IncludeAppBarBinding.bind(it.requireViewById(R.id.includeAppBar)),
                it.requireViewById(R.id.recyclerView), it.requireViewById(R.id.emptyView),
                it.requireViewById(R.id.addUserView), it.requireViewById(R.id.restoreBackupView)
            )
        }
    }
}

class ActivityOtherAppBinding(
    private val rootView: View, val includeAppBar: IncludeAppBarBinding, val tvInstallMediaPlayer: View,
    val tvInstallDiary: View, val tvInstallXtreamPlayer: View, val rlAds: RelativeLayout, val rlAds2: RelativeLayout?
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        /**
         * Only rlAds2 uses findViewById and may be null; each other child throws if missing.
         */
        fun inflate(inflater: LayoutInflater) = inflater.inflate(R.layout.activity_other_app, null, false).let {
            ActivityOtherAppBinding(
                it, IncludeAppBarBinding.bind(it.requireViewById(R.id.includeAppBar)),
                it.requireViewById(R.id.tvInstallMediaPlayer), it.requireViewById(R.id.tvInstallDiary),
                it.requireViewById(R.id.tvInstallXtreamPlayer), it.requireViewById(R.id.rlAds), it.findViewById(R.id.rlAds2)
            )
        }
    }
}

class ActivityParentalControlBinding(
    private val rootView: View, val includeAppBar: IncludeAppBarBinding, val tabLayout: TabLayout,
    val viewPager: ViewPager, val rlAds: RelativeLayout, val rlAds2: RelativeLayout?
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        /**
         * Follows the same pattern: tabLayout, viewPager and rlAds are required, and rlAds2 is
         * optional.
         */
        fun inflate(inflater: LayoutInflater) = inflater.inflate(R.layout.activity_parental_control, null, false).let {
            ActivityParentalControlBinding(
                it, IncludeAppBarBinding.bind(it.requireViewById(R.id.includeAppBar)),
                it.requireViewById(R.id.tabLayout), it.requireViewById(R.id.viewPager),
                it.requireViewById(R.id.rlAds), it.findViewById(R.id.rlAds2)
            )
        }
    }
}
