package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class CancelRentalResponse extends com.eldetec.main.models.Response {

}
