/*
 * Holds the missing-item queue; it is computed lazily on first access, then consumed by
 * PermissionsActivity.nextStep.
 */
package it.b810group.safetyseat.permissions

import android.app.Application
import it.b810group.safetyseat.BaseViewModel

class PermissionsViewModel(application: Application) : BaseViewModel(application) {
    val missingPermissions: ArrayList<PermissionsActivity.Permission> by lazy {
        PermissionsActivity.getMissingPermissions(application)
    }
}
