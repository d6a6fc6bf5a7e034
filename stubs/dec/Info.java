// Stand-in for the host's library `dec`, which is not to be had: only the members this project calls.
package dec;

import java.util.Map;
import java.util.TreeMap;

/**
 * What a validation tells the host about one declaration.
 */
public class Info {
    public String _tipPerioada;
    public String _an;
    public String _luna;
    public String _perioada;
    public String _numeDeclar;
    public String _functieDeclar;
    public String _denumire;
    public String _cif;
    public String _telefon;
    public String _fax;
    public String _mail;
    public final Map<String, String> _values = new TreeMap<>();
    // index of the version table row whose rule set ran
    public int _indexOfPair;
    // the declaration's id, set by the host
    public long _decId;

    public void setValue(String key, String value) {
        _values.put(key, value);
    }
}
