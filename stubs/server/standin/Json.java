// Backend stand-in (test source, stubs/server): the app's real backend can't be had, so this plain
// server answers its requests from an in-memory State. This file writes the JSON of the replies
// (JDK only, so the server also runs with nothing but javac/java), and reads the JSON that some
// request fields carry.
package standin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {
    private Json() {
    }

    /** JSON text of a String, Number, Boolean, Map (keys as text), List or null. */
    static String write(Object value) {
        StringBuilder sb = new StringBuilder();
        write(sb, value);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object value) {
        if (value == null) {
            sb.append("null");
        } else if (value instanceof Number || value instanceof Boolean) {
            sb.append(value);
        } else if (value instanceof Map) {
            sb.append('{');
            Iterator<? extends Map.Entry<?, ?>> it = ((Map<?, ?>) value).entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<?, ?> e = it.next();
                string(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
                if (it.hasNext()) {
                    sb.append(',');
                }
            }
            sb.append('}');
        } else if (value instanceof List) {
            sb.append('[');
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) {
                    sb.append(',');
                }
                write(sb, list.get(i));
            }
            sb.append(']');
        } else {
            string(sb, value.toString());
        }
    }

    /**
     * The value of a JSON text (a request field that carries JSON): a Map (keys in order), List,
     * String, BigDecimal, Boolean or null. Malformed text refuses the request with "30".
     */
    static Object read(String text) {
        int[] at = {0};
        Object v = value(text, at);
        if (skip(text, at) < text.length()) {
            throw new BackendServer.Refused("30", "JSON: text after the value at " + at[0]);
        }
        return v;
    }

    private static int skip(String t, int[] at) {
        while (at[0] < t.length() && Character.isWhitespace(t.charAt(at[0]))) {
            at[0]++;
        }
        return at[0];
    }

    private static Object value(String t, int[] at) {
        if (skip(t, at) >= t.length()) {
            throw new BackendServer.Refused("30", "JSON: value missing at " + at[0]);
        }
        char c = t.charAt(at[0]);
        if (c == '{' || c == '[') {
            boolean object = c == '{';
            Map<String, Object> map = new LinkedHashMap<>();
            List<Object> list = new ArrayList<>();
            at[0]++;
            if (skip(t, at) < t.length() && t.charAt(at[0]) == (object ? '}' : ']')) {
                at[0]++;
                return object ? map : list;
            }
            while (true) {
                if (object) {
                    Object key = value(t, at);
                    expect(t, at, ':');
                    map.put(String.valueOf(key), value(t, at));
                } else {
                    list.add(value(t, at));
                }
                skip(t, at);
                if (at[0] < t.length() && t.charAt(at[0]) == ',') {
                    at[0]++;
                } else {
                    expect(t, at, object ? '}' : ']');
                    return object ? map : list;
                }
            }
        }
        if (c == '"') {
            StringBuilder sb = new StringBuilder();
            for (at[0]++; at[0] < t.length() && t.charAt(at[0]) != '"'; at[0]++) {
                char ch = t.charAt(at[0]);
                if (ch == '\\' && at[0] + 1 < t.length()) {
                    char e = t.charAt(++at[0]);
                    if (e == 'u' && at[0] + 4 < t.length()) {
                        ch = (char) Integer.parseInt(t.substring(at[0] + 1, at[0] + 5), 16);
                        at[0] += 4;
                    } else {
                        ch = e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e == 'b' ? '\b' : e == 'f' ? '\f' : e;
                    }
                }
                sb.append(ch);
            }
            expect(t, at, '"');
            return sb.toString();
        }
        int start = at[0];
        while (at[0] < t.length() && "{}[],:\" \t\r\n".indexOf(t.charAt(at[0])) < 0) {
            at[0]++;
        }
        String word = t.substring(start, at[0]);
        switch (word) {
            case "null": return null;
            case "true": return Boolean.TRUE;
            case "false": return Boolean.FALSE;
            default:
                try {
                    return new java.math.BigDecimal(word);
                } catch (NumberFormatException e) {
                    throw new BackendServer.Refused("30", "JSON: not a value at " + start + ": " + word);
                }
        }
    }

    private static void expect(String t, int[] at, char c) {
        if (skip(t, at) >= t.length() || t.charAt(at[0]) != c) {
            throw new BackendServer.Refused("30", "JSON: '" + c + "' expected at " + at[0]);
        }
        at[0]++;
    }

    private static void string(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('"');
    }
}
