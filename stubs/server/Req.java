/* Stand-in server (see ArtServer): one request's parameters, from a JSON body or a multipart form. */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Req {
    public final JsonObject json;
    /** Multipart file parts by field name: original file name and bytes. */
    public final Map<String, String> fileNames = new LinkedHashMap<>();
    public final Map<String, byte[]> files = new LinkedHashMap<>();

    Req(JsonObject json) {
        this.json = json;
    }

    /** A scalar as a string, "" when missing or null (the app sends ids as strings or numbers). */
    public String str(String key) {
        JsonElement e = json.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        if (e.isJsonPrimitive()) {
            String s = e.getAsString();
            // numbers sent as doubles (1.0) count as their whole value
            if (e.getAsJsonPrimitive().isNumber() && s.endsWith(".0")) {
                s = s.substring(0, s.length() - 2);
            }
            return s;
        }
        return e.toString();
    }

    /** A required scalar: refused with msg when missing or empty. */
    public String need(String key, String msg) throws ArtServer.ApiError {
        String s = str(key);
        if (s.isEmpty()) {
            throw new ArtServer.ApiError(msg);
        }
        return s;
    }

    public int integer(String key, int dflt) {
        String s = str(key);
        try {
            return s.isEmpty() ? dflt : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** The caller's member id ("uid"). */
    public String uid() {
        return str("uid");
    }

    static Req multipart(String contentType, byte[] body) {
        Req req = new Req(new JsonObject());
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        byte[] b = boundary.getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, b, 0);
        while (pos >= 0) {
            int start = pos + b.length + 2; // CRLF after the boundary
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, b, start);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            if (name != null) {
                if (fileName != null) {
                    req.fileNames.put(name, fileName);
                    req.files.put(name, data);
                } else {
                    req.json.addProperty(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
        return req;
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int s = i + key.length() + 3;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
