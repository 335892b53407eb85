package com.raltetia.core.ui

/** What a response button hands to ResponseButtonSelected (the view model reads ResponseOptionUiModel). */
interface ResponseOptionProvider
