package com.obridex.identityverification.manager.systemstatemanager

import com.obridex.identityverification.logic.imagedetction.IDVType

/**
 * Recapture maps to Verification like Start; only StartFaceAuth selects FaceAuthentication.
 */
internal fun TSSystemVerifyState.ComeFrom.toIDVType() = when (this) {
  TSSystemVerifyState.ComeFrom.Start -> IDVType.Verification
  is TSSystemVerifyState.ComeFrom.Recapture -> IDVType.Verification
  is TSSystemVerifyState.ComeFrom.StartFaceAuth -> IDVType.FaceAuthentication
  is TSSystemVerifyState.ComeFrom.None -> IDVType.None
}
