package net.garvania.qol;

import net.garvania.qol.api.GarvaniaAddon;
import net.garvania.qol.api.GarvaniaAddonContext;

/** An addon whose title listener and registration both throw, found before the example addon. */
public final class FailingAddon implements GarvaniaAddon {
    @Override
    public void onRegister(GarvaniaAddonContext ctx) {
        ctx.events().onTitle(title -> {
            throw new IllegalArgumentException(title);
        });
        throw new IllegalStateException("broken addon");
    }
}
