/*
 * Runs ActivityHelper.setup after the base onCreate, then shows the activity_port layout; it keeps
 * no state of its own.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import mediadev.mediaxtream.R
import s4.ActivityHelper
import t3.BaseSimpleActivity

class PortActivity : BaseSimpleActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ActivityHelper.setup(this)

        // =============================
        // SET XML LAYOUT
        // =============================
        setContentView(R.layout.activity_port)
    }
}
