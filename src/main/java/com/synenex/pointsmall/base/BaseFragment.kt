/*
 * Abstract Fragment subclass with no members, so subclasses inherit only Fragment behaviour.
 */
package com.synenex.pointsmall.base

import androidx.fragment.app.Fragment

abstract class BaseFragment:Fragment() {

}
