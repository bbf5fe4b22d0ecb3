package unnamed

import androidx.lifecycle.ViewModel

/** The base of the pages' view models. */
open class BasePageViewModel : ViewModel()
