package base

typealias BaseActivity<VB> = ui.BaseActivity<VB>
typealias BaseActivity2<VB> = ui.BaseActivity<VB>
