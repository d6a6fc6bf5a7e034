/*
 * Validates a D6 declaration whose root D6 element holds zero or more sedii elements, with
 * DECValidatorRoot calling the start and end tag hooks. The constructor registers the tag table,
 * the parent-child precedence table and the namespace. The two node objects are built once and
 * reset for each later document. Start tags initialize and check a node, then store it when
 * _writeDB is set. End tags aggregate and count sedii, and the D6 end tag also tries to mail a
 * PDF. finalizareDocument fills Info only when getDbAccess was never called.
 */
package rennerix.v0;

import dec.DECDbAccessRoot;
import dec.DECTag;
import dec.DECValidatorRoot;
import dec.Info;

public class ValidatorImpl extends DECValidatorRoot {

    // nodes names
    static final int ID_D6 = 0;
    static final int ID_SEDII = 1;

    // target namespace
    static final String DEC_NAMESPACE = "mfp:anaf:dgti:d6:declaratie:v1";

    // generated tree
    private static DECTag[] _taguri = {
            new DECTag("D6", ID_D6, 1, 1, true),
            new DECTag("sedii", ID_SEDII, 0, -1, false)
    };

    // building parent-child structure
    private static long[] _tabelPrecedenta = {
            start(ID_D6),
            startStart(ID_SEDII, ID_D6),
            startEnd(ID_SEDII, ID_SEDII),
            endStart(ID_D6, ID_D6),
            endEnd(ID_D6, ID_SEDII),
            endStart(ID_SEDII, ID_SEDII)
    };

    // DB object
    private DbAccessImpl _dbObj = null;

    // nodes member data
    D6 _D6 = null;
    Sedii _sedii = null;

    /**
     * Number of sedii elements closed under the current D6; reset at the D6 start tag.
     */
    int _cntSedii;
    /**
     * Set once a sedii start tag appears inside the current D6; cleared at the D6 start tag.
     */
    boolean _existsSedii;

    public ValidatorImpl() {
        // call parent class constructor with generated data
        init(_taguri, _tabelPrecedenta, DEC_NAMESPACE);
    }

    public void initializareDocument() {
        // The first document creates both nodes, with _D6 as the parent of _sedii; later documents
        // reuse them through setParams.
        if (_D6 == null) {
            _D6 = new D6(this, null);
            _sedii = new Sedii(this, _D6);
        } else {
            _D6.setParams();
            _sedii.setParams();
        }
    }

    public void finalizareDocument(Info info) {
        if (_dbObj != null) {
            // _dbObj is set only by getDbAccess, so database-backed runs skip filling Info.
            return;  // do only for local documents
        }

        info._tipPerioada = "L";
        info._an = adjustString(_D6._an);
        info._luna = adjustString(_D6._luna);
        info._perioada = adjustString(_D6._luna);

        //  general information
        if (_extractValuesFlag != 0) {
            // Any nonzero flag stops here, so the identity fields below are filled only when the
            // flag is 0.
            return;
        }

        info._numeDeclar = adjustString(_D6._nume);
        info._functieDeclar = adjustString(_D6._functie);
        info._denumire = adjustString(_D6._den_D);
        info._cif = adjustString(_D6._cif);
        info._telefon = adjustString(_D6._tel_D);
        info._fax = adjustString(_D6._fax_D);
        info._mail = adjustString(_D6._email_D);
        // Fields with no dedicated Info member are stored under string keys.
        info.setValue("Bifa_CN",_D6._Bifa_CN);
        info.setValue("adresa",_D6._adresa_D);
        info.setValue("localitate",_D6._localit_D);
        info.setValue("caen",_D6._caen);
        info.setValue("bifa_obiect",_D6._Bifa_obiect);
        info.setValue("denR",_D6._den_R);
        info.setValue("cifR",_D6._cif_R);
        info.setValue("adresaR",_D6._adresa_R);
        info.setValue("cif_S",_D6.cif_sedii);

    }

    protected DECDbAccessRoot getDbAccess() {
        // Each call replaces _dbObj, which the insert calls, the mail address and endDeclaratie
        // all read.
        _dbObj = new DbAccessImpl();
        return _dbObj;
    }

    public int validareStartTag(int tagId) {

        switch (tagId) {
            case ID_D6: {
                _existsSedii = false;
                _cntSedii = 0;
                _D6.initialization(); // initialize nodes
                _D6.checkTag(0); // validate nodes
                // After the root is checked, flag value 1 becomes 2; other values stay as they
                // are.
                if (_extractValuesFlag == 1) {
                    _extractValuesFlag = 2;
                }
                if (_writeDB) {
                    // The node is stored only after checkTag has run on it.
                    _dbObj.insertD6(_D6);
                }
            }
            break;

            case ID_SEDII: {
                _existsSedii = true;
                _sedii.initialization(); // initialize nodes
                _sedii.checkTag(0); // validate nodes
                if (_writeDB) {
                    _dbObj.insertSedii(_sedii);
                }
            }
            break;

        }

        return 0;
    }

    public int validareEndTag(int tagId) {

        switch (tagId) {
            case ID_D6: {

                _D6.aggregation(0); // aggregate result

                if (_writeDB) // send mail
                {
                    try {
                        // The attachment path comes from _info._decId; for example, id 42 sends
                        // ".../42.pdf" named "42.pdf". Any Throwable is recorded as an error, so
                        // validation continues.
                        SendMail smtp = new SendMail();
                        smtp.sendAttach("noreply@mail.example", _dbObj.adresa_mail,
                                "Cerere de acordare a esalonarii de plata conf. OuG 181/2020",
                                "Cerere de acordare a esalonarii de plata conf. OuG 181/2020",
                                "/D112/SURSAAIX/" + Long.toString(_info._decId) + ".pdf", Long.toString(_info._decId) + ".pdf");
                    } catch (Throwable e) {
                        // Text longer than 450 characters is cut to its first 450 and prefixed
                        // with "eroare mail:"; shorter text is kept whole, without the prefix.
                        addError(1, "eroare transmitere email", "", (e.toString().length() > 450) ?
                                ("eroare mail:" + e.toString().substring(0, 450)) : e.toString(), 3);
                    }
                }
            }
            break;

            case ID_SEDII: {

                _sedii.aggregation(0); // aggregate result
                // Counted after aggregation, so at the D6 end tag it equals the number of sedii
                // closed.
                _cntSedii++;
            }
            break;

        }
        return 0;
    }

    protected void endDeclaratie(int status) {
        // Requires _dbObj to be set by getDbAccess first.
        _dbObj.endDeclaratie(status);
    }


}
