package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class CouponCodeResponse extends com.eldetec.main.models.Response {

}
