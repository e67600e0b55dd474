/*
 * Wraps the list of TurboFeature rows read from the turbo_features key; the list stays null when
 * that key is absent.
 */
package net.lanbelix.models.responses;

import java.util.List;

public class TurboInfoResponse extends Response {
    private List<TurboFeature> turbo_features;

    public List<TurboFeature> getTurbo_features() {
        return turbo_features;
    }

    public void setTurbo_features(List<TurboFeature> turbo_features) {
        this.turbo_features = turbo_features;
    }
}
