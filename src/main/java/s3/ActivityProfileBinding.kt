/*
 * Binds the profile form layout. inflate builds the view tree without a parent, then looks up each
 * field and binds the nested app bar through IncludeAppBarBinding.bind.
 */
package s3

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import androidx.viewbinding.ViewBinding
import mediadev.mediaxtream.R

/** activity_profile: the profile form of AddProfileActivity and EditProfileActivity. */
class ActivityProfileBinding(
    private val rootView: View, val appBar: IncludeAppBarBinding, val etName: EditText, val rbXtream: RadioButton,
    val rbM3u: RadioButton, val etUrl: EditText, val etUsername: EditText, val etPassword: EditText, val btnSave: Button
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        /**
         * requireViewById throws when an id is missing, so a layout that lacks any of these views
         * fails here at inflate rather than at first use; the caller must attach getRoot() itself.
         */
        fun inflate(inflater: LayoutInflater) = inflater.inflate(R.layout.activity_profile, null, false).let {
            ActivityProfileBinding(
                it, IncludeAppBarBinding.bind(it.requireViewById(R.id.includeAppBar)), it.requireViewById(R.id.etName),
                it.requireViewById(R.id.rbXtream), it.requireViewById(R.id.rbM3u), it.requireViewById(R.id.etUrl),
                it.requireViewById(R.id.etUsername), it.requireViewById(R.id.etPassword), it.requireViewById(R.id.btnSave)
            )
        }
    }
}
