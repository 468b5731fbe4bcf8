package net.minecraft.network.chat;

/** Stand-in of Minecraft 1.20.1's Component, not the game's code: plain text. */
public class Component {
    private final String text;

    private Component(String text) {
        this.text = text;
    }

    public static Component m_237113_(String text) {
        return new Component(text);
    }

    public String getString() {
        return text;
    }
}
