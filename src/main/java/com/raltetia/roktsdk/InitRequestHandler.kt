/*
 * One suspend step of SDK start-up that reports success as a Boolean. The initialised flag is set
 * only after the font download and the font map update have both finished without throwing. A
 * throw at any step skips the flag and returns false.
 */
package com.raltetia.roktsdk

import com.raltetia.core.model.diagnostic.DiagnosticErrorTypeModel
import com.raltetia.core.model.diagnostic.SeverityModel
import com.raltetia.core.models.RoktSdkConfig
import com.raltetia.core.utilities.FontFamilyStore
import com.raltetia.core.utilities.Utils
import com.raltetia.data.api.RoktDiagnosticRepository
import com.raltetia.data.api.RoktFontRepository
import com.raltetia.data.api.RoktInitRepository

/**
 * Runs the init call, downloads the fonts it names into the font store, and marks the SDK
 * initialised. A failure is reported to diagnostics and leaves the SDK uninitialised.
 */
class InitRequestHandler(
    private val initRepository: RoktInitRepository,
    private val fontRepository: RoktFontRepository,
    private val diagnosticRepository: RoktDiagnosticRepository,
    private val fontFamilyStore: FontFamilyStore,
    private val roktSdkConfig: RoktSdkConfig,
) {
    suspend fun init(): Boolean =
        try {
            val initModel = initRepository.init()
            // When the init model names no fonts, nothing is downloaded and the existing font name
            // map is left as it was.
            initModel.fonts?.let { fonts ->
                fontRepository.downloadFonts(fonts)
                // The map is replaced as a whole. Fonts without a PostScript name are dropped, and
                // for a repeated font name the last entry wins. For example, A with "A-Regular"
                // and B with no name give a map holding only A.
                fontFamilyStore.fontNameToFontPostScriptNameMap =
                    fonts.mapNotNull { font -> font.fontPostScriptName?.let { font.fontName to it } }.toMap()
            }
            roktSdkConfig.isInitalised = true
            true
        } catch (e: Exception) {
            // A failure to post the diagnostic is swallowed, so init still returns false and does
            // not throw.
            try {
                diagnosticRepository.postDiagnostics(DiagnosticErrorTypeModel.INIT, Utils.toDiagnosticsString(e), SeverityModel.ERROR)
            } catch (_: Exception) {
            }
            false
        }
}
