// Stand-in for a UI library's view predicate.
package ui

import android.view.View

interface ViewPredicate {
    fun isFocused(view: View): Boolean
}
