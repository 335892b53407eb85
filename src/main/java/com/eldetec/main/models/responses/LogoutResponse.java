package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class LogoutResponse extends com.eldetec.main.models.Response {

}
