/*
 * Passes validated D6 and Sedii records to stored procedures in d6_loader and closes the load with
 * end_declaratie. connectDB prepares the three callable statements once, and insertD6, insertSedii
 * and endDeclaratie reuse them, so connectDB has to run first. Each call registers its output
 * parameters, binds its inputs and executes, then turns the outcome or any Throwable into a result
 * string. insertD6 also keeps the mail-address output in adresa_mail.
 */
package rennerix.v0;

import dec.DECDbAccessRoot;
import dec.LogTrace;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Types;

public class DbAccessImpl extends DECDbAccessRoot {

    /**
     * Null until connectDB prepares them; a call made before that throws inside its try and comes
     * back as an error result.
     */
    private CallableStatement cstmtEndDeclaratie;
    private CallableStatement cstmtD6;
    private CallableStatement cstmtSedii;

    /**
     * Output 24 of insert_D6, overwritten on each successful execute; if a call fails first, it
     * keeps the previous record's value.
     */
    String adresa_mail;

    /* (non-Javadoc)
     * @see dec.DECDbAccessRoot#connectDB(java.sql.Connection)
     */
    @Override
    public String connectDB(Connection connection) {
        String ret = null;
        try {
            // The parent's result is returned unchanged; the statements are then prepared on the
            // inherited _connection.
            ret = super.connectDB(connection);

            // In the JDBC escape "{? = call ...}" index 1 is the function result, and the call's
            // own placeholders start at index 2.
            cstmtEndDeclaratie = _connection.prepareCall("{? = call d6_loader.end_declaratie(?, ?)}");

            cstmtD6 = _connection.prepareCall("{? = call d6_loader.insert_D6(?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");

            cstmtSedii = _connection.prepareCall("{? = call d6_loader.insert_sedii(?, ?)}");

            // Any Throwable, including a failed prepareCall, becomes its text as the return value,
            // so failure is reported as text rather than thrown.
            return ret;
        } catch (Throwable ex) {
            // Connection not established
            return ex.toString();
        }
    }

    /**
     * Calling a stored procedure to finalize the declaration loading
     */
    public String endDeclaratie(int err)
    {
        String str = null;
        int typeErr = 0;
        try {

            // Outputs are registered on every call because the same statement object is reused.
            cstmtEndDeclaratie.registerOutParameter(1, Types.VARCHAR);
            cstmtEndDeclaratie.registerOutParameter(2, Types.INTEGER);
            cstmtEndDeclaratie.setInt(3, err);
            cstmtEndDeclaratie.execute();
            // The inner try separates a failed read of the outputs from a failed execute; both end
            // the same way, with typeErr 4 and the exception text.
            try {
                str = cstmtEndDeclaratie.getString(1);
                typeErr = cstmtEndDeclaratie.getInt(2);
            } catch (Throwable ex) {
                typeErr = 4;
                str = ex.toString(); // some error;
            }
        } catch (Throwable ex) {
            typeErr = 4;
            str = ex.toString(); // some error;
        }
        // Only types above 1 are logged: a returned 1 is silent, while the 4 set by a caught
        // exception is logged. Callers get only str, never typeErr.
        if (typeErr > 1) {
            LogTrace.log("eroare endDeclaratie: " + str, 2);
        }
        return str;
    }

    /**
     * Calling a stored procedure to insert a new entry into the D6 table
     */
    public String insertD6(D6 obj) {

        String type = "D6";
        try {
            // OUT, header parameters
            cstmtD6.registerOutParameter(1, Types.VARCHAR);
            cstmtD6.registerOutParameter(2, Types.INTEGER);

            // IN, full attribute list 
            cstmtD6.setString(3 , (obj._an));
            cstmtD6.setString(4 , (obj._luna));
            cstmtD6.setString(5 , (obj._nume));
            cstmtD6.setString(6 , (obj._functie));
            cstmtD6.setString(7 , (obj._Bifa_CN));
            cstmtD6.setString(8 , (obj._den_D));
            cstmtD6.setString(9 , (obj._cif));
            cstmtD6.setString(10 , (obj._judet_D));
            cstmtD6.setString(11 , (obj._sector_D));
            cstmtD6.setString(12 , (obj._localit_D));
            cstmtD6.setString(13 , (obj._adresa_D));
            cstmtD6.setString(14 , (obj._codp_D));
            cstmtD6.setString(15 , (obj._tel_D));
            cstmtD6.setString(16 , (obj._fax_D));
            cstmtD6.setString(17 , (obj._email_D));
            cstmtD6.setString(18 , (obj._Bifa_sedii));
            cstmtD6.setString(19 , (obj._Bifa_obiect));
            cstmtD6.setString(20 , (obj._caen));
            cstmtD6.setString(21 , (obj._den_R));
            cstmtD6.setString(22 , (obj._cif_R));
            cstmtD6.setString(23 , (obj._adresa_R));
            // Index 24 is an extra OUT parameter, registered after the inputs and read back into
            // adresa_mail.
            cstmtD6.registerOutParameter(24, Types.VARCHAR);
            // execute the SP, interact with the SP output parameters
            cstmtD6.execute();

            adresa_mail = cstmtD6.getString(24);

            // On success the statement and the type label go to establishResults; any Throwable
            // goes to the other overload with the exception text and code 4.
            return establishResults(cstmtD6, type);
        } catch (Throwable ex) {
            return establishResults(ex.toString(), 4, type);
        }

    }

    /**
     * Calling a stored procedure to insert a new entry into the SEDII table
     */
    public String insertSedii(Sedii obj) {

        String type = "sedii";
        try {
           // OUT, header parameters
            cstmtSedii.registerOutParameter(1, Types.VARCHAR);
            cstmtSedii.registerOutParameter(2, Types.INTEGER);

            // IN, full attribute list 
             cstmtSedii.setString(3 , (obj._cif_S));

            // execute the SP, interact with the SP output parameters
            cstmtSedii.execute();


            return establishResults(cstmtSedii, type);
        } catch (Throwable ex) {
            return establishResults(ex.toString(), 4, type);
        }

    }

}
