/*
 * Holds one reply text taken from a result's values object in TuLingActivity.onResponse before it
 * becomes a ChatMessage.
 */
package com.evlato.liuda.thirdPart.tuling;

public class TuLingReply {
    public String text;
}
