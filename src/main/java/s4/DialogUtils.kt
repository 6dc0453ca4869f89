/*
 * Builds the app's dialogs on AppCompat AlertDialog. showConfirmDialog is the common path: it
 * routes the positive and negative buttons to a ConfirmationCallback, and showConfirmation and
 * showExitDialog both go through it. showLockDialog guards parental content. It clears the shared
 * ContentType.isUnlocked flag before showing and checks entries against the password held in
 * ParentalControlDataBase. showInfoDialog keeps the chosen sort order per key in PreferenceStore.
 */
package s4

import android.app.Activity
import android.app.Dialog
import android.text.InputType
import android.view.Window
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import common.AppToast
import mediadev.mediaxtream.R
import w3.ParentalControlDataBase
import w3.PreferenceStore
import y3.ContentType
import z3.ConfirmationCallback

object DialogUtils {
    /**
     * When the call omits the button labels, the defaults are resolved from the activity's
     * resources at call time.
     */
    fun showConfirmDialog(
        activity: Activity,
        title: String,
        message: String,
        confirmationCallback: ConfirmationCallback,
        positive: String = activity.getString(R.string.ok),
        negative: String = activity.getString(R.string.cancel)
    ) {
        // Closing the dialog without a button, by back or by touching outside, calls neither
        // onConfirm nor onCancel.
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positive) { _, _ -> confirmationCallback.onConfirm() }
            .setNegativeButton(negative) { _, _ -> confirmationCallback.onCancel() }
            .show()
    }

    fun showConfirmation(activity: Activity, title: String, message: String, confirmationCallback: ConfirmationCallback) =
        showConfirmDialog(activity, title, message, confirmationCallback)

    /** Asks before closing the app. */
    fun showExitDialog(activity: Activity) = showConfirmDialog(
        activity, activity.getString(R.string.exit), activity.getString(R.string.exit_confirmation),
        object : ConfirmationCallback {
            // finishAffinity closes this activity and every activity below it with the same
            // affinity in the task.
            override fun onConfirm() = activity.finishAffinity()
            override fun onCancel() {}
        }
    )

    /**
     * Asks for the parental password; with none saved yet, the entry becomes the password. A wrong
     * entry is refused and the dialog stays. The screen counts as locked again while it shows.
     */
    fun showLockDialog(
        activity: Activity,
        dataBase: ParentalControlDataBase,
        password: String,
        confirmationCallback: ConfirmationCallback
    ): Dialog? {
        // Cleared before the dialog appears, so content stays locked if the user cancels or never
        // answers.
        ContentType.isUnlocked = false
        val input = EditText(activity).apply {
            // A number input with the password variation takes only digits and masks them.
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            hint = activity.getString(if (password.isEmpty()) R.string.set_parental_password else R.string.enter_parental_password)
        }
        // A null positive listener and setCancelable(false) leave the buttons as the only way out,
        // and OK gets its real handler below.
        val dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.parental_control)
            .setView(input)
            .setCancelable(false)
            .setPositiveButton(R.string.ok, null)
            .setNegativeButton(R.string.cancel) { _, _ -> confirmationCallback.onCancel() }
            .create()
        // The OK button exists only once the dialog is shown, so its listener is replaced here; a
        // listener set this way does not dismiss the dialog by itself, which keeps it open after a
        // wrong entry.
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                val entry = input.text.toString()
                // With no password passed in, a non-empty first entry is saved before the check,
                // so it then matches itself: entry 1234 is stored, compared equal, and the dialog
                // closes and calls onConfirm.
                if (password.isEmpty() && entry.isNotEmpty()) dataBase.password = entry
                // An empty entry never passes, whatever is stored.
                if (entry.isNotEmpty() && entry == dataBase.password) {
                    dialog.dismiss()
                    confirmationCallback.onConfirm()
                } else {
                    AppToast.makeText(3000, 3, activity, activity.getString(R.string.wrong_password)).show()
                }
            }
        }
        dialog.show()
        return dialog
    }

    /**
     * requestWindowFeature must come before setContentView, or Android throws.
     */
    fun createDialog(activity: Activity, layoutRes: Int): Dialog = Dialog(activity).apply {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(layoutRes)
    }

    /** Offers the sort orders, remembers the one picked under [key] and hands it on. */
    fun showInfoDialog(activity: Activity, key: String, callback: (Int) -> Unit) {
        // The saved choice, or 0 if none, preselects its row. Picking a row saves it under sort_
        // plus key, closes the dialog, then passes the index to callback. For example, key live
        // and row 2 store sort_live = 2.
        AlertDialog.Builder(activity)
            .setTitle(R.string.sort)
            .setSingleChoiceItems(R.array.sort_options, PreferenceStore.prefs?.getInt("sort_$key", 0) ?: 0) { dialog, which ->
                PreferenceStore.editor?.putInt("sort_$key", which)?.apply()
                dialog.dismiss()
                callback(which)
            }
            .show()
    }
}
