package com.eldetec.main.models.responses.rentals;

// GENERATED-SHELL
public class Creator {

}
