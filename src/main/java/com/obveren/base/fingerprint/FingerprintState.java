package com.obveren.base.fingerprint;

/**
 * The fingerprint pay key kept for a user (stored as JSON): the key, and whether it was verified.
 */
public class FingerprintState {

    private String name;
    private boolean enabled;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
