// Stand-in for the engine's event builder: collects an event's fields and writes it as a log line.
package core;

import java.util.LinkedHashMap;
import java.util.Map;

public class EventBuilder {
    private final Map<String, Object> fields = new LinkedHashMap<>();

    public Object newEvent() {
        return new LinkedHashMap<String, Object>();
    }

    @SuppressWarnings("unchecked")
    public void setString(Object event, String key, String value) {
        ((Map<String, Object>) event).put(key, value);
    }

    @SuppressWarnings("unchecked")
    public void setInt(Object event, String key, int value) {
        ((Map<String, Object>) event).put(key, value);
    }

    public void putText(String key, String value) {
        fields.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public void send(Object event, String name) {
        ((Map<String, Object>) event).putAll(fields);
        EventLogger.log(name + " " + event);
    }
}
