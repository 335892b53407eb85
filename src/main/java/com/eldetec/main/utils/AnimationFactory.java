package com.eldetec.main.utils;

// GENERATED-SHELL
public class AnimationFactory {

    public static java.lang.String FlipDirection;
}
