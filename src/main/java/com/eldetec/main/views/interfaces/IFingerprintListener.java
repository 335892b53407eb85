package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface IFingerprintListener {

}
