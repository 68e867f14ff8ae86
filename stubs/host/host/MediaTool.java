// Stands in for the device's media extractors and decoders: Debian's ffprobe and ffmpeg read the real file.
package host;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

class MediaTool {

    // What the command printed, or null when it could not run or failed.
    static String run(String... command) {
        try {
            Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            return process.waitFor() == 0 ? out : null;
        } catch (Exception e) {
            return null;
        }
    }

    // ffprobe's flat output as key -> value, e.g. "format.duration" -> "3.000000",
    // "streams.stream.0.codec_type" -> "video"; empty when the file cannot be read.
    static Map<String, String> probe(String path) {
        Map<String, String> info = new HashMap<>();
        String out = run("ffprobe", "-v", "error", "-show_entries",
                "format=format_name,duration:stream=codec_type,width,height:stream_tags=rotate:stream_side_data=rotation",
                "-of", "flat", path);
        if (out == null) return info;
        for (String line : out.split("\n")) {
            int eq = line.indexOf('=');
            if (eq > 0) info.put(line.substring(0, eq), line.substring(eq + 1).replace("\"", ""));
        }
        return info;
    }

    // Milliseconds as Android gives them, or null when ffprobe found no duration.
    static String durationMs(Map<String, String> info) {
        try {
            return String.valueOf(Math.round(Double.parseDouble(info.get("format.duration")) * 1000));
        } catch (RuntimeException e) {
            return null;
        }
    }

    // The key prefix of the first stream of this type ("streams.stream.N."), or null.
    static String stream(Map<String, String> info, String type) {
        for (int i = 0; info.containsKey("streams.stream." + i + ".codec_type"); i++) {
            if (type.equals(info.get("streams.stream." + i + ".codec_type"))) return "streams.stream." + i + ".";
        }
        return null;
    }

    // Clockwise degrees 0..359 as Android reports them: the rotate tag as is, or the display
    // matrix's rotation, which ffprobe gives counter-clockwise (-90 for a 90 tag).
    static int rotation(Map<String, String> info, String stream) {
        String tag = info.get(stream + "tags.rotate");
        if (tag != null) return (Integer.parseInt(tag) % 360 + 360) % 360;
        for (Map.Entry<String, String> entry : info.entrySet()) {
            if (entry.getKey().startsWith(stream + "side_data_list.") && entry.getKey().endsWith(".rotation")) {
                return (-Integer.parseInt(entry.getValue()) % 360 + 360) % 360;
            }
        }
        return 0;
    }
}
