/*
 * Checks two AutoDispose scopes. A subscription bound to a View's scope ends when the view is
 * detached, and one bound to a test lifecycle owner ends at ON_DESTROY. Each half subscribes to a
 * PublishSubject and reads hasObservers before and after the ending event, because disposing the
 * subscription removes its observer.
 */
package com.synenex.idverification

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.uber.autodispose.android.lifecycle.test.TestLifecycleOwner
import com.uber.autodispose.android.lifecycle.test.test
import com.uber.autodispose.android.scope
import io.reactivex.subjects.PublishSubject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** View.scope() and LifecycleRegistry.test() */
@RunWith(RobolectricTestRunner::class)
class AutoDisposeHelpersTest {
    @Test
    fun subscriptionsEndWithTheViewAndWithTheTestLifecycle() {
        val layout = FrameLayout(Robolectric.buildActivity(Activity::class.java).setup().get())
        val view = View(layout.context)
        (layout.context as Activity).setContentView(layout)
        // The view is attached before subscribing: its scope runs from attach to detach, so it
        // needs an attached view to start from.
        layout.addView(view)
        val viewEvents = PublishSubject.create<Int>()
        viewEvents.`as`(AutoDispose.autoDisposable<Int>(view.scope())).subscribe()
        assertTrue(viewEvents.hasObservers())
        // Removing the view detaches it, which is the end event of the view scope.
        layout.removeView(view)
        assertFalse(viewEvents.hasObservers())

        val registry = LifecycleRegistry(TestLifecycleOwner.create())
        val owner = registry.test()
        // ON_CREATE moves the registry to CREATED, so the scope bound below opens there and closes
        // at ON_DESTROY.
        owner.emit(Lifecycle.Event.ON_CREATE)
        assertEquals(Lifecycle.State.CREATED, registry.currentState)
        val lifecycleEvents = PublishSubject.create<Int>()
        lifecycleEvents.`as`(AutoDispose.autoDisposable<Int>(AndroidLifecycleScopeProvider.from(owner))).subscribe()
        assertTrue(lifecycleEvents.hasObservers())
        owner.emit(Lifecycle.Event.ON_DESTROY)
        assertFalse(lifecycleEvents.hasObservers())
    }
}
