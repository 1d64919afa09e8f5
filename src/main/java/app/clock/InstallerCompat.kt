package app.clock

import android.content.pm.PackageInstaller

/**
 * Install-session settings that need API 31.
 */
object InstallerCompat {
    // The app updates itself, so the session asks for no user confirmation.
    @JvmStatic
    fun applyApi31(params: PackageInstaller.SessionParams) {
        params.setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED)
    }
}
