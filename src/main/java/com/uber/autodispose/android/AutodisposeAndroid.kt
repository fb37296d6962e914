package com.uber.autodispose.android

import android.view.View
import com.uber.autodispose.LifecycleScopeProvider
import io.reactivex.annotations.CheckReturnValue

/**
 * Creates a [LifecycleScopeProvider] for this [View].
 *
 * @see ViewScopeProvider.from
 */
@CheckReturnValue
public fun View.scope(): LifecycleScopeProvider<*> {
  // Delegates entirely to ViewScopeProvider.from; the star projection hides its event type.
  return ViewScopeProvider.from(this)
}
