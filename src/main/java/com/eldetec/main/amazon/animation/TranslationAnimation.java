package com.eldetec.main.amazon.animation;

// GENERATED-SHELL
public class TranslationAnimation {

    public static java.lang.String TranslationMode;

    public static class TranslationAnimationBuilder {
    }
}
