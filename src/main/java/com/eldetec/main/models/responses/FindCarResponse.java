package com.eldetec.main.models.responses;

import com.eldetec.main.models.Response;

/** A part of the rental API's answers (read with Gson). */
public class FindCarResponse extends Response {

}
