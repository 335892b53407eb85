/*
 * Two extension helpers: one maps each SignalType case to its same-named EventTypeModel case, the
 * other renders a CreativeLink as an HTML anchor string.
 */
package com.raltetia.core.model.placement

import com.raltetia.core.model.event.EventTypeModel

/**
 * The when has no else branch, so adding a SignalType case will not compile until a matching
 * branch is added here.
 */
public fun SignalType.toEventType(): EventTypeModel = when (this) {
    SignalType.SignalResponse -> EventTypeModel.SignalResponse
    SignalType.SignalGatedResponse -> EventTypeModel.SignalGatedResponse
}

public fun CreativeLink.transformToAnchorTag(): String = "<a href=\"$url\">$title</a>"
