// Stand-in for the host's library `dec`, which is not to be had: only the members this project calls.
package dec;

public class DECConst {
    public static final long LONG_0 = 0L;
    // the largest 10-digit number
    public static final long LONG_10 = 9999999999L;
}
