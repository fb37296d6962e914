package com.uber.autodispose.android

import android.view.View
import com.uber.autodispose.ScopeProvider
import io.reactivex.annotations.CheckReturnValue

/**
 * Creates a [ScopeProvider] for this [View].
 *
 * @see ViewScopeProvider.from
 */
@CheckReturnValue
public fun View.scope(): ScopeProvider {
  // Delegates entirely to ViewScopeProvider.from.
  return ViewScopeProvider.from(this)
}
