/*
 * Names the cmd values carried in MQTT messages. Listeners compare each message's cmd against
 * these values to decide how to route it.
 */
package com.soltetec.newstar.module.live.support.mqtt;

public class Event {

    public static String ROOMINFO = "roominfo";

    public static String USER_COUNT = "userCount";

    public static String MESSAGE = "message";

    public static String DELETE = "delete";

    public static String DELINTERACT = "delinteract";

    public static String SCRIPT = "script";
}
