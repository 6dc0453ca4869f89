package t3

import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import s4.ActivityHelper

typealias BaseActivity<VB> = ui.BaseActivity<VB>
typealias BaseActivity1<VB> = ui.BaseActivity<VB>
typealias BaseActivity2<VB> = ui.BaseActivity<VB>
typealias BaseAdsActivity<VB> = ui.BaseActivity<VB>
typealias BaseLockActivity<VB> = ui.BaseActivity<VB>
typealias BasePlayerActivity<VB> = ui.BaseActivity<VB>
typealias BaseRecordingActivity<VB> = ui.BaseActivity<VB>
typealias BaseFragmentActivity<VB> = ui.BaseActivity<VB>

/** Base of the screens that build their own content. */
open class BaseSimpleActivity : AppCompatActivity() {
    var _isClearCache = true

    /** Keeps the screen on and paints the window with the saved theme's background. */
    fun setupWindow() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.setBackgroundDrawable(ActivityHelper.getBackground(this))
    }
}
