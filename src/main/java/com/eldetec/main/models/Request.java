package com.eldetec.main.models;

/** Base of the request bodies sent to the rental API (serialised with Gson). */
public class Request {
}
