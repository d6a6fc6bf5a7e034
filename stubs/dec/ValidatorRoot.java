// Stand-in for the host's library `dec`, which is not to be had: only the members this project calls.
package dec;

import java.sql.Connection;
import java.util.List;

/**
 * Base of a declaration's entry point: picks the rule set for the declaration's period from the
 * version table and runs it.
 */
public abstract class ValidatorRoot {
    private String _name;
    // rows: <first period yyyy-mm> <version> <implementation n> <parameters n> <date>, oldest first
    private String[] _dateVersionTable;

    protected void initialize(String name, String[] dateVersionTable) {
        _name = name;
        _dateVersionTable = dateVersionTable;
    }

    /**
     * Validates one file (only its period when periodOnly) and, with a connection, loads it.
     * Returns the error lines of the last pass.
     */
    public List<String> validate(String fileName, Info info, boolean periodOnly, Connection connection)
            throws ReflectiveOperationException {
        int newest = _dateVersionTable.length - 1;
        DECValidatorRoot ruleSet = ruleSet(newest);
        List<String> errors = ruleSet.validate(fileName, info, 1, null);
        long period;
        try {
            period = Long.parseLong(info._an) * 100 + Long.parseLong(info._luna);
        } catch (NumberFormatException e) {
            period = 0;
        }
        int row = newest;
        while (row >= 0 && Long.parseLong(_dateVersionTable[row].substring(0, 7).replace("-", "")) > period) {
            row--;
        }
        if (row < 0) {
            ruleSet.addError(1, _name, "", "nu exista validare pentru perioada " + info._an + "-" + info._luna);
            return errors;
        }
        info._indexOfPair = row;
        if (periodOnly) {
            return errors;
        }
        return (row == newest ? ruleSet : ruleSet(row)).validate(fileName, info, 0, connection);
    }

    private DECValidatorRoot ruleSet(int row) throws ReflectiveOperationException {
        String[] fields = _dateVersionTable[row].split(" ");
        String pkg = getClass().getPackageName();
        DECValidatorRoot ruleSet = (DECValidatorRoot) Class.forName(pkg + ".v" + fields[2] + ".ValidatorImpl")
                .getDeclaredConstructor().newInstance();
        ruleSet._params = Class.forName(pkg + ".parameters.Parameters_v" + fields[3])
                .getDeclaredConstructor().newInstance();
        return ruleSet;
    }
}
