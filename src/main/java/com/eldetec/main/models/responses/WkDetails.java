package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class WkDetails {

}
