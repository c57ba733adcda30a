package container

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.reflect.KClass

/** The app's container: the screens take their view models from it. */
class Container {
    fun <VM : ViewModel> viewModel(owner: ViewModelStoreOwner, type: KClass<VM>): VM =
        ViewModelProvider(owner).get(type.java)
}
