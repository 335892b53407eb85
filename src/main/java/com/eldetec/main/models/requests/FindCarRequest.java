package com.eldetec.main.models.requests;

import com.eldetec.main.models.Request;

/** A part of a request body sent to the rental API (serialised with Gson). */
public class FindCarRequest extends Request {

}
