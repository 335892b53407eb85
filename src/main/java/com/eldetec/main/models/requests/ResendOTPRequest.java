package com.eldetec.main.models.requests;

// GENERATED-SHELL
public class ResendOTPRequest extends com.eldetec.main.models.Request {

}
