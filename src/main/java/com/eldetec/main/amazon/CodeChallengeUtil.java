package com.eldetec.main.amazon;

// GENERATED-SHELL
public class CodeChallengeUtil {

    public void generateProofKeyParameters() {
    }

    public java.lang.String getCodeChallenge() {
        return null;
    }

    public java.lang.String getCodeChallengeMethod() {
        return null;
    }

    public java.lang.String getCodeVerifier() {
        return null;
    }

    private static CodeChallengeUtil sInstance;

    public static synchronized CodeChallengeUtil getInstance() {
        if (sInstance == null) {
            sInstance = new CodeChallengeUtil();
        }
        return sInstance;
    }
}
