/*
 * Pairs a verification state with a camera image type in one immutable value that compares by its
 * contents.
 */
package com.obridex.identityverification.logic.statemachine

import com.obridex.identityverification.logic.imagedetction.imp.networking.requests.CameraImageTypes

internal data class NextCameraDetails(val state: VerifyState, val cameraImageTypes: CameraImageTypes){}
