package com.mivorio.dev680484.app713650;

/**
 * Stand-in for the ad service's configuration: the placements the screens name. It shows no ads.
 */
public final class AdConfig {
    private AdConfig() {
    }

    public enum Placement {
        CONTENT
    }
}
