/*
 * Validates one D6 record, keeping each attribute's raw text, its parsed integer where numeric,
 * and a validity flag, and reports cross-field errors. checkTag reads the attributes through the
 * shared validator between startValidation and endValidation. Sedii children then write a count,
 * the last cif_S and a duplicate-checked set into this object, and aggregation compares those with
 * the header's cif and Bifa_sedii. initialization resets every field so the same instance can take
 * the next record, and DbAccessImpl.insertD6 later sends the raw strings to the database.
 */
package rennerix.v0;

import dec.DECConst;

import java.util.TreeSet;

public class D6 extends DataObjectRoot {

    /**
     * Size of the per-tag attribute-list array handed to the superclass; ID_INT_D6, 0, is its only
     * index.
     */
    public static final int TAG_COUNT = 1;
    public static final int ID_INT_D6 = 0;

    // attribute list
    String  _an; long _an_f; boolean _an_ok;
    /**
     * Each attribute is held as raw text (what insertD6 sends), for numeric ones the integer the
     * validator parsed (_f), and whether it passed (_ok).
     */
    String  _luna; long _luna_f; boolean _luna_ok;
    String  _nume; boolean _nume_ok;
    String  _functie; boolean _functie_ok;
    String  _Bifa_CN; long _Bifa_CN_f; boolean _Bifa_CN_ok;
    String  _den_D; boolean _den_D_ok;
    String  _cif; boolean _cif_ok;
    String  _judet_D; long _judet_D_f; boolean _judet_D_ok;
    String  _sector_D; long _sector_D_f; boolean _sector_D_ok;
    String  _localit_D; boolean _localit_D_ok;
    String  _adresa_D; boolean _adresa_D_ok;
    String  _codp_D; boolean _codp_D_ok;
    String  _tel_D; long _tel_D_f; boolean _tel_D_ok;
    String  _fax_D; boolean _fax_D_ok;
    String  _email_D; boolean _email_D_ok;
    String  _Bifa_sedii; long _Bifa_sedii_f; boolean _Bifa_sedii_ok;
    String  _Bifa_obiect; long _Bifa_obiect_f; boolean _Bifa_obiect_ok;
    String  _caen; boolean _caen_ok;
    String  _den_R; boolean _den_R_ok;
    String  _cif_R; long _cif_R_f; boolean _cif_R_ok;
    String  _adresa_R; boolean _adresa_R_ok;
    /**
     * These four are written by each Sedii child's checkTag; cif_sediu ends up holding only the
     * last child's value.
     */
    long cif_sediu;
    long count_sedii;
    String cif_sedii;
    /**
     * cif_S values accepted so far, used to reject duplicates; cif_sedii holds the same values
     * joined with a trailing '_'.
     */
    TreeSet<String> _agg_cif_sedii;


    public D6(ValidatorImpl validator, DataObjectRoot parent) {
        super(validator, parent, TAG_COUNT);
        // Created once here; initialization only clears it.
        _agg_cif_sedii = new TreeSet<String>();
    }

    public void checkTag(int codTag) {
        startValidation(codTag);

        // Each next... call consumes the validator's next attribute, and _integerValue and
        // _attributeOK describe only that call, so they are copied at once and the read order must
        // not change.
        _luna = _validator.nextAttributeInInterval(1, 12, "luna", 0, 1, 1); _luna_f = _validator._integerValue; _luna_ok = _validator._attributeOK;
        // The interval 2020..2020 admits one year, so an=2021 leaves _an_ok false. On the
        // extraction path below, endValidation is never reached, so _attribFullList keeps its
        // previous entry.
        _an = _validator.nextAttributeInInterval(2020, 2020, "an", 0, 1, 1); _an_f = _validator._integerValue; _an_ok = _validator._attributeOK;

        // only the period is needed when extracting values
        if (_validator._extractValuesFlag == 1)
            return;


        // attribute list

        _nume = _validator.nextAttribute("nume", 75, 4, 1); _nume_ok = _validator._attributeOK;
        _functie = _validator.nextAttribute("functie", 75, 4, 1); _functie_ok = _validator._attributeOK;
        // The parsed value, 1 or 2, drives both R19 checks after Bifa_obiect is read.
        _Bifa_CN = _validator.nextAttributeInInterval(1, 2, "Bifa_CN", 0, 1, 1); _Bifa_CN_f = _validator._integerValue; _Bifa_CN_ok = _validator._attributeOK;
        _den_D = _validator.nextAttribute("den_D", 200, 4, 1); _den_D_ok = _validator._attributeOK;
        _cif = _validator.nextAttributeAsCui("cif", 1); _cif_ok = _validator._attributeOK;
        // The code must appear in _params._cod_jud; caen is checked the same way against
        // nomenclat_caen.
        _judet_D = _validator.nextAttributeInList(_params._cod_jud, "judet_D", 2, 1, 1); _judet_D_f = _validator._integerValue; _judet_D_ok = _validator._attributeOK;
        _sector_D = _validator.nextAttributeInInterval(1, 6, "sector_D", 0, 1, 0); _sector_D_f = _validator._integerValue; _sector_D_ok = _validator._attributeOK;
        _localit_D = _validator.nextAttribute("localit_D", 50, 4, 1); _localit_D_ok = _validator._attributeOK;
        _adresa_D = _validator.nextAttribute("adresa_D", 200, 4, 1); _adresa_D_ok = _validator._attributeOK;
        _codp_D = _validator.nextAttribute("codp_D", 6, 4, 0); _codp_D_ok = _validator._attributeOK;
        _tel_D = _validator.nextAttributeInInterval(DECConst.LONG_0, DECConst.LONG_10, "tel_D", 0, 1, 0); _tel_D_f = _validator._integerValue; _tel_D_ok = _validator._attributeOK;
        _fax_D = _validator.nextAttribute("fax_D", 20, 4, 0); _fax_D_ok = _validator._attributeOK;
        _email_D = _validator.nextAttribute("email_D", 200, 4, 0); _email_D_ok = _validator._attributeOK;
        _Bifa_sedii = _validator.nextAttributeInInterval(1, 1, "Bifa_sedii", 0, 1, 0); _Bifa_sedii_f = _validator._integerValue; _Bifa_sedii_ok = _validator._attributeOK;
        _Bifa_obiect = _validator.nextAttributeInInterval(1, 4, "Bifa_obiect", 0, 1, 0); _Bifa_obiect_f = _validator._integerValue; _Bifa_obiect_ok = _validator._attributeOK;

        // R19 runs before caen and the later attributes are read, so its errors appear among the
        // attribute errors. It tests the raw string for null, so a present but invalid Bifa_obiect
        // still counts as set. Example: Bifa_CN=2 with Bifa_obiect="3" gives the first error;
        // Bifa_CN=1 with no Bifa_obiect gives the second.
        if (_Bifa_CN_f == 2 && _Bifa_obiect != null)
        {
            _validator.addError(1, "R19", "", _validator.fillParams("Bifa_CN@0@)=2 atunci bifa obiect (@1@) =null",new Object[]{ _Bifa_CN, _Bifa_obiect  }));
        }

        if (_Bifa_CN_f == 1 && _Bifa_obiect == null)
        {
            _validator.addError(1, "R19", "", _validator.fillParams("Bifa_CN@0@)=1 atunci bifa obiect (@1@) <>null",new Object[]{ _Bifa_CN, _Bifa_obiect  }));
        }

        _caen = _validator.nextAttributeInList(_params.nomenclat_caen, "caen", 4, 4, 1); _caen_ok = _validator._attributeOK;
        _den_R = _validator.nextAttribute("den_R", 200, 4, 1); _den_R_ok = _validator._attributeOK;
        _cif_R = _validator.nextAttributeAsCif("cif_R", 1); _cif_R_ok = _validator._attributeOK;
        _adresa_R = _validator.nextAttribute("adresa_R", 200, 4, 1); _adresa_R_ok = _validator._attributeOK;

        // Stores the validator's finalized attribute list under codTag, but only when one is
        // returned.
        endValidation(codTag);

    }

    /**
     * Depends on the counters Sedii.checkTag fills, so it means something only after those
     * children have been checked.
     */
    public void aggregation(int codTag) {
        // R26 is raised when the header cif equals, as a number, the last Sedii cif_S. Example:
        // cif "1234" with one Sedii of cif_S 1234 raises it; with children 1234 then 5678,
        // cif_sediu is 5678 and nothing is raised.
        if (count_sedii > 0 && _cif_ok && Long.parseLong(_cif) == cif_sediu )
        {
            _validator.addError(1, "R26", "", _validator.fillParams("cif@0@)<>cif_sediu (@1@) ",new Object[]{ _cif, Long.toString(cif_sediu) }));
        }
        // R25: at least one Sedii is present while Bifa_sedii is absent; for example, no
        // Bifa_sedii and count_sedii 2 gives one error.
        if (_Bifa_sedii == null && count_sedii > 0)
        {
            _validator.addError(1, "R25", "", _validator.fillParams("tag sedii nu exista daca bifa sedii(@0@) =null",new Object[]{ _Bifa_sedii }));
        }
    }

    /**
     * Restores the state checkTag starts from. cif_sedii restarts as "" so Sedii appends build
     * "a_b_", and the set is cleared in place rather than replaced.
     */
    public void initialization() {
        _an = null; _an_f = 0; _an_ok = false;
        _luna = null; _luna_f = 0; _luna_ok = false;
        _nume = null; _nume_ok = false;
        _functie = null; _functie_ok = false;
        _Bifa_CN = null; _Bifa_CN_f = 0; _Bifa_CN_ok = false;
        _den_D = null; _den_D_ok = false;
        _cif = null; _cif_ok = false;
        _judet_D = null; _judet_D_f = 0; _judet_D_ok = false;
        _sector_D = null; _sector_D_f = 0; _sector_D_ok = false;
        _localit_D = null; _localit_D_ok = false;
        _adresa_D = null; _adresa_D_ok = false;
        _codp_D = null; _codp_D_ok = false;
        _tel_D = null; _tel_D_f = 0; _tel_D_ok = false;
        _fax_D = null; _fax_D_ok = false;
        _email_D = null; _email_D_ok = false;
        _Bifa_sedii = null; _Bifa_sedii_f = 0; _Bifa_sedii_ok = false;
        _Bifa_obiect = null; _Bifa_obiect_f = 0; _Bifa_obiect_ok = false;
        _caen = null; _caen_ok = false;
        _den_R = null; _den_R_ok = false;
        _cif_R = null; _cif_R_f = 0; _cif_R_ok = false;
        _adresa_R = null; _adresa_R_ok = false;
        cif_sediu = 0;
        count_sedii = 0;
        cif_sedii= "";
        if (_agg_cif_sedii!= null) _agg_cif_sedii.clear();

    }


}
