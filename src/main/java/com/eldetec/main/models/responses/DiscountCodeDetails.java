package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class DiscountCodeDetails extends com.eldetec.main.models.Response {

}
