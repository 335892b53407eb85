package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface ILocationSearchView extends com.eldetec.main.views.interfaces.IBaseView {

    void onReceiveLocationResponse(com.eldetec.main.models.responses.locations.LocationDetails arg0);

    void onReceiveLocationResponse(java.util.List<com.eldetec.main.models.responses.locations.LocationDetails> arg0, java.util.List<com.eldetec.main.models.responses.locations.LocationDetails> arg1, java.util.List<com.eldetec.main.models.responses.locations.LocationDetails> arg2, java.util.List<com.eldetec.main.models.responses.locations.LocationDetails> arg3);

    void showIncorrectLocationError(java.lang.String arg0);
}
