// Stand-in for the host's library `dec`, which is not to be had: only the members this project calls.
package dec;

/**
 * One tag of a declaration. Occurrences are kept as given; the precedence table is what is enforced.
 */
public class DECTag {
    final String _name;
    final int _id;
    final int _minOccurs;
    final int _maxOccurs;
    final boolean _flag;

    public DECTag(String name, int id, int minOccurs, int maxOccurs, boolean flag) {
        _name = name;
        _id = id;
        _minOccurs = minOccurs;
        _maxOccurs = maxOccurs;
        _flag = flag;
    }
}
