/*
 * Counts elapsed timer periods by raising fields on a GameScreen2 instance, some on every run and
 * others only while a matching flag on that owner is set.
 */
import java.util.TimerTask;

// Advances the owner's tick counters once per timer period.
final class CounterTask extends TimerTask {
    private final GameScreen2 owner;
    CounterTask(GameScreen2 owner) { this.owner = owner; }

    @Override public final void run() {
        owner.elapsedTicks++; owner.pendingDraw++;
        owner.stage++;
        owner.stageTicks++; owner.slideTicks++; owner.stateDelay++;
        // Distance advances only once the game has started and while the run is not halted.
        if (owner.gameStarted && !owner.runHalted) owner.distance++;

        if (owner.dead)                                              owner.eventCounter++;
        if (!owner.showPointsPopup)                                  owner.popupTimer++;
        // Unlike the others, shotTimer counts down while shootMode is set.
        if (owner.shootMode)                                         owner.shotTimer--;
        owner.powerSpawnTimer++;
        owner.pauseTicks++;
        // The warning counter needs at least two lives, while the hit counter below needs one.
        if (owner.lives > 1 && owner.warningVisible)                 owner.messageTimer++;
        if (owner.hitMessageVisible && owner.lives > 0)              owner.hitMessageTimer++;

        // This rises only while runHalted is set, the same flag that stops distance.
        if (owner.runHalted)                                         owner.bonusTicks++;

        if (owner.clearingObstacles)                                 owner.fadeTimer++;
        owner.fireworkTicks++; owner.fireworkTimer++;
        owner.starTimer++; owner.starTicks++;
    }
}
