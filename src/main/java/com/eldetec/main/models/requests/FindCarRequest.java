package com.eldetec.main.models.requests;

// GENERATED-SHELL
public class FindCarRequest extends com.eldetec.main.models.Request {

}
