// Stand-in for the support library's permission check.
package compat

import android.content.Context
import android.os.Process

object PermissionCompat {
    fun checkPermission(context: Context, permission: String) =
        context.checkPermission(permission, Process.myPid(), Process.myUid())
}
