/*
 * Extension-style helper that returns the container from the registry of the globally held
 * context, for any ComponentCallbacks receiver.
 */
package app.di;

import globalcontext.GlobalContextHolder;

import kotlin.jvm.internal.Intrinsics;

import android.content.ComponentCallbacks;

public abstract class ComponentCallbacksExtKt {
    public static final container.Container getContainer(ComponentCallbacks componentCallbacks) {
        // The receiver is only null-checked; the returned container depends on global state, not
        // on it.
        Intrinsics.checkNotNullParameter(componentCallbacks, "<this>");
        return GlobalContextHolder.INSTANCE.getContext().getRegistry().getContainer();
    }
}
