/*
 * Immutable chat entry: type chooses the bubble side in ChatAdapter (0 left, 1 right) and text is
 * what it shows.
 */
package com.evlato.liuda.thirdPart.tuling;

public class ChatMessage {
    private int type;
    private String text;

    public ChatMessage(int type, String text) {
        this.type = type;
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }
}
