/*
 * Stand-in for Baidu's speech SDK (com.baidu.tts): the switch for its own log, which has none here.
 */
package com.baidu.tts.chainofresponsibility.logger;

public class LoggerProxy {

    public static void printable(boolean printable) {
    }
}
