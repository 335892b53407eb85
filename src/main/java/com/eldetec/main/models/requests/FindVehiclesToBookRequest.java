package com.eldetec.main.models.requests;

// GENERATED-SHELL
public class FindVehiclesToBookRequest extends com.eldetec.main.models.Request {

}
