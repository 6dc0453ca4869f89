/*
 * Holds only an inflater that builds Check123Binding from the check123 layout. It requires
 * ll_check123Failed and both text views, and throws a NullPointerException naming the first one
 * missing.
 */
package com.velbevel.devplayer.activities

import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import databinding.Check123Binding
import mediadev.mediaxtream.R

class Check123Activity {
    object Check123Inflater {
        fun inflate(inflater: LayoutInflater): Check123Binding {
            val view = inflater.inflate(R.layout.check123, null, false)
            var id = R.id.ll_check123Failed
            // This layout must be present but is not stored in the binding.
            if (ViewBindings.findChildViewById<LinearLayout>(view, R.id.ll_check123Failed) != null) {
                id = R.id.tvAppLink
                val tvAppLink = ViewBindings.findChildViewById<TextView>(view, R.id.tvAppLink)
                if (tvAppLink != null) {
                    id = R.id.tvCheckFailed
                    val tvCheckFailed = ViewBindings.findChildViewById<TextView>(view, R.id.tvCheckFailed)
                    if (tvCheckFailed != null) {
                        // The root must be a LinearLayout for this cast to succeed.
                        return Check123Binding(view as LinearLayout, tvAppLink, tvCheckFailed)
                    }
                }
            }
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
    }
}
