/*
 * Validates one Sedii record's cif_S and folds it into the parent D6 as a last value, a count, a
 * duplicate-checked set and an '_'-joined list, which D6.aggregation later checks.
 */
package rennerix.v0;

public class Sedii extends DataObjectRoot {

    public static final int TAG_COUNT = 1;
    public static final int ID_INT_SEDII = 0;

    // attribute list
    String  _cif_S; long _cif_S_f; boolean _cif_S_ok;


    public Sedii(ValidatorImpl validator, DataObjectRoot parent) {
        super(validator, parent, TAG_COUNT);
    }

    public void checkTag(int codTag) {
        startValidation(codTag);

        // The parent must be a D6; the cast throws otherwise.
        D6 d6 = (D6)_parent;

        // attribute list
        _cif_S = _validator.nextAttributeAsCui("cif_S", 0); _cif_S_f = _validator._integerValue; _cif_S_ok = _validator._attributeOK;
        // Overwritten by each child, so D6 sees only the last cif_S; count_sedii counts every
        // child, even one without cif_S.
        d6.cif_sediu = _cif_S_f;
        d6.count_sedii++;

        // Insert value in aggregation list.
        if (_cif_S != null) {
            // For example, "111" twice raises R26 once, and cif_sedii stays "111_" because only
            // the first occurrence is appended.
            if (d6._agg_cif_sedii.contains(_cif_S)) {
                // Key already exists in aggregation list. Error.
                _validator.addError(1,
                        "R26",
                        " ERR -  " + " cif sediu neunic",
                        _validator.fillParams("cif_S din <Sedii>  (@0@) nu este unic ", new Object[]{_cif_S}));
            } else {
                d6._agg_cif_sedii.add(_cif_S);
                d6.cif_sedii = d6.cif_sedii + _cif_S + '_';
            }
        }

        endValidation(codTag);

    }

    public void aggregation(int codTag) {
    }

    /**
     * Resets this record only; the D6 totals are reset by D6.initialization.
     */
    public void initialization() {
        _cif_S = null; _cif_S_f = 0; _cif_S_ok = false;

    }
}
