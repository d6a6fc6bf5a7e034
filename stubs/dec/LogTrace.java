// Stand-in for the host's library `dec`, which is not to be had: only the members this project calls.
package dec;

public class LogTrace {
    public static void log(String text, int level) {
        System.err.println("[" + level + "] " + text);
    }
}
