/*
 * Checks the permission live each time checkValid runs, so a grant or revoke made in settings
 * shows on the next call. Nothing is requested from the user here.
 */
package com.obridex.identityverification.logic.statemachine.checks.camera

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.obridex.identityverification.logic.statemachine.checks.ITSRulesChecker

/**
 * Valid when the app holds the CAMERA permission.
 */
internal class TSCameraPermissionCheck(private val context: Context) : ITSRulesChecker {
    override fun checkValid(): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
}
