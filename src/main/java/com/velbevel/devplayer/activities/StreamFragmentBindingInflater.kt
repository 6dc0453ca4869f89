/*
 * Inflates the stream host layout and wraps its root in a StreamFragmentBinding. The fragment
 * container is only checked for presence, since the binding keeps just the root.
 */
package com.velbevel.devplayer.activities

import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import androidx.viewbinding.ViewBindings
import mediadev.mediaxtream.R
import s3.StreamFragmentBinding

// Inflates the layout and binds its views; throws when a required view is missing.
object StreamFragmentBindingInflater : (LayoutInflater) -> StreamFragmentBinding {

    override fun invoke(inflater: LayoutInflater): StreamFragmentBinding {
        val view = inflater.inflate(R.layout.activity_stream_fragment, null, false)
        // The only required view; without it the activity has no container to add PlayerFragment
        // into.
        if (ViewBindings.findChildViewById<FragmentContainerView>(view, R.id.fragmentContainer) == null) {
            val resourceName = view.resources.getResourceName(R.id.fragmentContainer)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
        // The root must be a ConstraintLayout, otherwise this cast throws ClassCastException.
        return StreamFragmentBinding(view as ConstraintLayout)
    }
}
