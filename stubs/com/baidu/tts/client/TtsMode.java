/*
 * Stand-in for Baidu's speech SDK (com.baidu.tts): online or mixed synthesis.
 */
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE, MIX
}
