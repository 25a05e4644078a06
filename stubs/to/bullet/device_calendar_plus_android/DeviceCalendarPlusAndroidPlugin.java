// Stand-in for the device calendar plugin: calendars and events kept in memory.
package to.bullet.device_calendar_plus_android;

import channel.MethodCall;
import channel.Result;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceCalendarPlusAndroidPlugin {
  private final Map<String, String> calendars = new HashMap<>();
  private final List<Map<String, Object>> events = new ArrayList<>();
  private int nextId = 1;

  public static void m(Result result, DeviceCalendarPlusAndroidPlugin p, MethodCall call) {
    Map<String, Object> a = call.arguments instanceof Map ? (Map<String, Object>) call.arguments : Map.of();
    switch (call.method) {
      case "createCalendar": {
        if (!(a.get("name") instanceof String)) {
          result.error("INVALID_ARGUMENT", "name is required", null);
          return;
        }
        String id = String.valueOf(p.nextId++);
        p.calendars.put(id, (String) a.get("name"));
        result.success(id);
        return;
      }
      case "createEvent": {
        if (!p.calendars.containsKey(a.get("calendarId")) || !range(a)) {
          result.error("INVALID_ARGUMENT", "calendarId, startMillis <= endMillis are required", null);
          return;
        }
        Map<String, Object> event = new HashMap<>(a);
        event.put("eventId", String.valueOf(p.nextId++));
        p.events.add(event);
        result.success(event.get("eventId"));
        return;
      }
      case "listEvents": {
        // Events of the calendar overlapping [startMillis, endMillis].
        if (!range(a)) {
          result.error("INVALID_ARGUMENT", "startMillis <= endMillis are required", null);
          return;
        }
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> e : p.events) {
          if (e.get("calendarId").equals(a.get("calendarId")) && (Long) e.get("endMillis") >= (Long) a.get("startMillis")
              && (Long) e.get("startMillis") <= (Long) a.get("endMillis")) found.add(e);
        }
        result.success(found);
        return;
      }
      default:
        result.notImplemented();
    }
  }

  private static boolean range(Map<?, ?> a) {
    return a.get("startMillis") instanceof Long && a.get("endMillis") instanceof Long
        && (Long) a.get("endMillis") >= (Long) a.get("startMillis");
  }
}
