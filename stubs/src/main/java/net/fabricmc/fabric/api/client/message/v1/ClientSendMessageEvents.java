// Stand-in for Fabric API's outgoing message events (Fabric API is not served here).
package net.fabricmc.fabric.api.client.message.v1;

import net.fabricmc.fabric.api.event.Event;

public final class ClientSendMessageEvents {
    public static final Event<Command> COMMAND = new Event<>(listeners -> command -> {
        for (Command listener : listeners) listener.onSendCommandMessage(command);
    });

    private ClientSendMessageEvents() {}

    @FunctionalInterface
    public interface Command {
        void onSendCommandMessage(String command);
    }
}
