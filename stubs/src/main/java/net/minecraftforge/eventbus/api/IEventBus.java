package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

/** Stand-in of Forge 47's IEventBus, not Forge's code; addListener takes the event's class, as the stand-in cannot infer it. */
public interface IEventBus {
    /** A class: its static @SubscribeEvent methods; any other object: its instance ones. */
    void register(Object target);

    <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener);

    /** Calls each listener of the event's type in turn until one cancels it; true when canceled. */
    boolean post(Event event);
}
