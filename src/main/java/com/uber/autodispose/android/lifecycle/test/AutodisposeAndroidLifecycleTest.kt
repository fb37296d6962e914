package com.uber.autodispose.android.lifecycle.test

import androidx.lifecycle.LifecycleRegistry
import io.reactivex.annotations.CheckReturnValue

/**
 * Creates a [TestLifecycleOwner] backed by this [LifecycleRegistry].
 */
@CheckReturnValue
public fun LifecycleRegistry.test(): TestLifecycleOwner {
  // Delegates to TestLifecycleOwner.create, passing this registry as its backing lifecycle.
  return TestLifecycleOwner.create(this)
}
