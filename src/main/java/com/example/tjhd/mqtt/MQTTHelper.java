/*
 * Only prepares MQTT connection options: a clean session, automatic reconnect and a 60-second
 * keep-alive, without connecting or using a Context.
 */
package com.example.tjhd.mqtt;

import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

/**
 * MQTT 连接参数；创建时应用还没有 Context，这里不用它
 */
public class MQTTHelper {
    private final MqttConnectOptions mOptions = new MqttConnectOptions();

    public MQTTHelper() {
        mOptions.setCleanSession(true);
        mOptions.setAutomaticReconnect(true);
        mOptions.setKeepAliveInterval(60);
    }
}
