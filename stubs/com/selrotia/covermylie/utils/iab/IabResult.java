/*
 * Stand-in for the Play billing helper's result (billing is not rebuilt): a response code and its
 * message; 0 is success.
 */
package com.selrotia.covermylie.utils.iab;

public class IabResult {

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
