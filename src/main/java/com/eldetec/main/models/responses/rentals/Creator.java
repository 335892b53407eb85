package com.eldetec.main.models.responses.rentals;

/** A part of the rental API's answers (read with Gson). */
public class Creator {

}
