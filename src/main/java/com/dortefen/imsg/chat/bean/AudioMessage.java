package com.dortefen.imsg.chat.bean;

/**
 * Voice bubble: the remote and local file of the recording and its length in seconds.
 */
public class AudioMessage extends ChatBaseMessage {
    public String url;
    public String localUrl;
    public long voice_length;

    public AudioMessage() {
        super("audio");
    }
}
