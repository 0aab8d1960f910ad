// Stand-in for the event of the Ender Dragon changing its phase.
package org.bukkit.event.entity;

import org.bukkit.entity.EnderDragon;

public class EnderDragonChangePhaseEvent {
    private final EnderDragon.Phase currentPhase;

    public EnderDragonChangePhaseEvent(EnderDragon.Phase currentPhase) {
        this.currentPhase = currentPhase;
    }

    public EnderDragon.Phase getCurrentPhase() {
        return currentPhase;
    }
}
