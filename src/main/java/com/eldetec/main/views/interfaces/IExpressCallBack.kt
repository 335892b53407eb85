/*
 * Callback contract for loading an exit certificate and requesting a driving-licence verification.
 */
package com.eldetec.main.views.interfaces

interface IExpressCallBack {
    fun loadExpressExitCertificate()
    fun onCallDLVerification(drivingLicenseNumer: String)
}
