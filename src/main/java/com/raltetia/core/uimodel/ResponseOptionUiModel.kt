/*
 * Holds one response option's identifiers, labels, signal type, optional action and URL, and gives
 * it value-style equality, hashing and a readable string, so it compares like a data class while
 * several fields stay private. equals and hashCode visit the same eleven fields in the same order.
 */
package com.raltetia.core.uimodel

import com.raltetia.core.ui.ResponseOptionProvider

public class ResponseOptionUiModel(
    private val id: String,
    public val action: ActionUiModel?,
    public val instanceGuid: String,
    public val token: String,
    public val signalType: SignalTypeUiModel,
    private val shortLabel: String,
    private val longLabel: String,
    private val shortSuccessLabel: String,
    public val isPositive: Boolean,
    public val url: String?,
    private val ignoreBranch: Boolean?
) : ResponseOptionProvider {
    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResponseOptionUiModel) return false

        if (id != other.id) return false
        // action is compared by value; signalType below is compared by reference.
        if (action != other.action) return false
        if (instanceGuid != other.instanceGuid) return false
        if (token != other.token) return false
        // Identity here still agrees with hashCode below, since one instance always gives one
        // signalType hash.
        if (signalType !== other.signalType) return false
        if (shortLabel != other.shortLabel) return false
        if (longLabel != other.longLabel) return false
        if (shortSuccessLabel != other.shortSuccessLabel) return false
        if (isPositive != other.isPositive) return false
        if (url != other.url) return false
        if (ignoreBranch != other.ignoreBranch) return false

        return true
    }

    public override fun hashCode(): Int {
        // Standard 31-multiplier hash over all fields in equals order; a null action, url or
        // ignoreBranch adds 0, and isPositive adds 1 or 0. Two models that differ only in
        // isPositive differ by 31 × 31 = 961, because two fields are folded in after it (ignoring
        // Int overflow).
        var result = id.hashCode()
        result = 31 * result + (action?.hashCode() ?: 0)
        result = 31 * result + instanceGuid.hashCode()
        result = 31 * result + token.hashCode()
        result = 31 * result + signalType.hashCode()
        result = 31 * result + shortLabel.hashCode()
        result = 31 * result + longLabel.hashCode()
        result = 31 * result + shortSuccessLabel.hashCode()
        result = 31 * result + (if (isPositive) 1 else 0)
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + (ignoreBranch?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints every field, private ones and the token included, whenever the model is logged or
     * interpolated.
     */
    public override fun toString(): String =
        "ResponseOptionUiModel(" +
            "id=$id, " +
            "action=$action, " +
            "instanceGuid=$instanceGuid, " +
            "token=$token, " +
            "signalType=$signalType, " +
            "shortLabel=$shortLabel, " +
            "longLabel=$longLabel, " +
            "shortSuccessLabel=$shortSuccessLabel, " +
            "isPositive=$isPositive, " +
            "url=$url, " +
            "ignoreBranch=$ignoreBranch" +
            ")"
}
