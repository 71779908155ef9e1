// Stand-in for the engine's analytics logger and tracker: writes each event as a log line.
package core;

import java.util.LinkedHashMap;
import java.util.Map;

public class EventLogger {
    public Object createEvent() {
        return new LinkedHashMap<String, Object>();
    }

    @SuppressWarnings("unchecked")
    public void putParam(Object event, String key, Object value) {
        ((Map<String, Object>) event).put(key, value);
    }

    public void sendEvent(Object event, String name) {
        log(name + " " + event);
    }

    public void logEvent(String name) {
        log(name);
    }

    public void logEvent(String name, String detail) {
        log(name + " " + detail);
    }

    public void setProperty(String key, String value) {
        log("property " + key + "=" + value);
    }

    public void logCurrency(String name, String key, int amount) {
        log("currency " + name + " " + key + " " + amount);
    }

    public void track(String name, String value) {
        log(name + " " + value);
    }

    public void trackAction(String name, String url) {
        log("action " + name + " " + url);
    }

    static void log(String line) {
        System.out.println("[event] " + line);
    }
}
