package net.minecraftforge.event.server;

import net.minecraftforge.eventbus.api.Event;

/** Stand-in of Forge 47's ServerStoppedEvent, not Forge's code: the server has stopped and ticks no more. */
public class ServerStoppedEvent extends Event {
}
