/*
 * Hosts PlayerFragment in a single container, handing it the intent's extras plus a flag that it
 * was started from an activity. On non-TV devices any configuration change delivered here
 * recreates the activity, and permission results are passed on to PermissionUtils.
 */
package com.velbevel.devplayer.activities

import android.content.res.Configuration
import androidx.fragment.app.Fragment
import mediadev.mediaxtream.R
import s3.StreamFragmentBinding
import s4.DeviceUtils
import s4.PermissionUtils
import t3.BaseFragmentActivity
import y3.PlayerFragment

class StreamFragmentActivity : BaseFragmentActivity<StreamFragmentBinding>(StreamFragmentBindingInflater) {

    override fun setupViews() {
        // When the intent has no extras, the flag is not added and the fragment's arguments are
        // null.
        val extras = intent.extras
        val fragment: Fragment = PlayerFragment()
        extras?.putBoolean("is_from_activity", true)
        fragment.arguments = extras
        // A new fragment is added to the container each time setupViews runs.
        supportFragmentManager.beginTransaction()
            .add(R.id.fragmentContainer, fragment)
            .commit()
    }

    override fun initListeners() {
    }

    override fun observeViewModel() {
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // On TV devices the activity keeps its instance through the change; elsewhere it is
        // rebuilt with the new configuration.
        if (!DeviceUtils.isTvDevice(this)) recreate()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarded after the superclass call, with null as the last argument.
        PermissionUtils.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults,
            this,
            null
        )
    }

}
