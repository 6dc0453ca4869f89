package logging

import com.velbevel.devplayer.viewmodels.LogViewModel
import kotlinx.coroutines.CoroutineScope

/** Asks the panel whether the account is still active; [showProgress] shows the progress meanwhile. */
class LogViewModelTask(private val viewModel: LogViewModel, private val continuation: Any?, private val showProgress: Boolean) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.checkAccount(showProgress)
}
