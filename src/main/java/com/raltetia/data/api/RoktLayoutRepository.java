package com.raltetia.data.api;

import com.raltetia.core.model.layout.ExperienceModel;

import java.util.Map;

import kotlinx.coroutines.flow.Flow;

/**
 * Fetches the experience of a view and keeps the last one, which the modal screens and the offer
 * screens read back (callers use both getSavedPlacement() and the property form savedPlacement).
 */
public interface RoktLayoutRepository {
    Flow<ExperienceModel> getExperience(String viewName, Map<String, String> attributes, String colorMode);

    Flow<ExperienceModel> getSavedPlacement();
}
