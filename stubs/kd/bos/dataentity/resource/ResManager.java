package kd.bos.dataentity.resource;

/**
 * Stand-in for the platform's resource manager: it has no translations, so a text is the one given.
 */
public class ResManager {

    public static String loadKDString(String text, String key, String project, Object... params) {
        return text;
    }
}
