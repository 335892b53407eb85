package com.solretix.core;

/**
 * One answer to one challenge: the challenge it answers and the input.
 */
public class ChallengeSubmission {
    private final ChallengeResponse challenge;
    private final ChallengeInput input;

    public ChallengeSubmission(ChallengeResponse challenge, ChallengeInput input) {
        this.challenge = challenge;
        this.input = input;
    }

    public ChallengeResponse getChallenge() {
        return challenge;
    }

    public ChallengeInput getInput() {
        return input;
    }
}
