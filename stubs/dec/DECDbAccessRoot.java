// Stand-in for the host's library `dec`, which is not to be had: only the members this project calls.
package dec;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Base of a declaration's database access: keeps the connection and reads the stored functions' results.
 */
public abstract class DECDbAccessRoot {
    protected Connection _connection;

    /**
     * Keeps the connection; null means connected.
     */
    public String connectDB(Connection connection) {
        _connection = connection;
        return null;
    }

    /**
     * Reads OUT 1 (result text) and OUT 2 (result type) of an executed call.
     */
    protected String establishResults(CallableStatement statement, String what) throws SQLException {
        return establishResults(statement.getString(1), statement.getInt(2), what);
    }

    protected String establishResults(String text, int type, String what) {
        if (type > 1) {
            LogTrace.log("eroare " + what + ": " + text, 2);
        }
        return text;
    }
}
