package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class FindCarResponse extends com.eldetec.main.models.Response {

}
