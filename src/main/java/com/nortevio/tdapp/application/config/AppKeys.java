package com.nortevio.tdapp.application.config;

/** Keys and addresses of the outside services the app reports to. */
public class AppKeys {
    /** Where the SensorsData SDK sends its events (the stand-in SDK sends none). */
    private static final String SENSORS_URL = "https://sensors.example/sa?project=tdapp";

    public static String getSensorsUrl() {
        return SENSORS_URL;
    }
}
