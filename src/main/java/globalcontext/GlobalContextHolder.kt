package globalcontext

import container.Container

/**
 * Holds the app's global context. Its registry keeps the container that the screens take their
 * objects from; the application sets it at start.
 */
object GlobalContextHolder {
    lateinit var context: Context

    class Context(val registry: Registry)

    class Registry(val container: Container)
}
