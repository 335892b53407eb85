/*
 * Gives this response its own type while adding nothing to Response.
 */
package com.eldetec.main.models.responses;

import com.eldetec.main.models.Response;

public class DLVerificationResponse extends Response{

}
