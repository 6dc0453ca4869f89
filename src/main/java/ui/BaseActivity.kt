package ui

import ads.AdBanner
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import s4.ActivityHelper

/**
 * The screens' common base: inflates the binding, sets it as content and runs the hooks, in this
 * order, that the subclasses override. observeViewModel is left to screens that call it themselves
 * when [observesOnCreate] is false.
 */
abstract class BaseActivity<VB : ViewBinding>(
    private val inflate: (LayoutInflater) -> VB,
    private val observesOnCreate: Boolean = true
) : AppCompatActivity() {

    private var _binding: VB? = null

    val binding: VB get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = inflate(layoutInflater)
        setContentView(binding.root)
        initViews()
        setupViews()
        setupClickListeners()
        initListeners()
        setupAppBar()
        if (observesOnCreate) observeViewModel()
        initObservers()
        setupObservers()
        setupData()
        initData()
        initialize()
        configureFromIntent()
        setupFragment()
        onStartup()
    }

    open fun initViews() {}
    open fun setupViews() {}
    open fun setupClickListeners() {}
    open fun initListeners() {}
    open fun setupAppBar() {}
    open fun observeViewModel() {}
    open fun initObservers() {}
    open fun setupObservers() {}
    open fun setupData() {}
    open fun initData() {}
    open fun initialize() {}
    open fun configureFromIntent() {}
    open fun setupFragment() {}
    open fun onStartup() {}

    /** Paints the window with the saved theme's background. */
    fun setupLayout() = ActivityHelper.applyTheme(this)

    fun openActivity(cls: Class<*>) = startActivity(Intent(this, cls))

    /** Opens the installed app, or its store page when it is not installed. */
    fun openOrInstallApp(packageName: String) {
        val launch = packageManager.getLaunchIntentForPackage(packageName)
        try {
            startActivity(launch ?: Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }

    fun loadAds(container: RelativeLayout?, container2: RelativeLayout?) = AdBanner.load(container, container2)
    fun setupAds(container: RelativeLayout?, container2: RelativeLayout?) = loadAds(container, container2)
    fun initAds(container: RelativeLayout?, container2: RelativeLayout?) = loadAds(container, container2)
    fun loadBannerAds(container: RelativeLayout?, container2: RelativeLayout?) = loadAds(container, container2)
}

/** Base of the series screen, whose setupViews registers its observers itself. */
abstract class BaseBindingActivity<VB : ViewBinding>(inflate: (LayoutInflater) -> VB) : BaseActivity<VB>(inflate, false)
