@file:JvmName("ViewTreeOnBackPressedDispatcherOwner")

package androidx.activity

import android.view.View
import mediadev.mediaxtream.R

// Stores the owner as a tag on this view so it can be looked up from the view tree.
@JvmName("set")
fun View.setViewTreeOnBackPressedDispatcherOwner(onBackPressedDispatcherOwner: OnBackPressedDispatcherOwner) {
    // Replaces any owner already tagged on this view under this key.
    this.setTag(R.id.view_tree_on_back_pressed_dispatcher_owner, onBackPressedDispatcherOwner)
}
