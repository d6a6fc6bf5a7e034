// Stand-in for the host's library `dec`, which is not to be had: only the members this project calls.
package dec;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import javax.xml.parsers.SAXParserFactory;
import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Base of a rule set: parses one declaration with SAX, checks the tag order against the precedence
 * table and hands each tag to the subclass, which reads its attributes through nextAttribute*.
 */
public abstract class DECValidatorRoot {
    public long _integerValue;
    public boolean _attributeOK;
    // 1: only the period is wanted; the subclass turns it to 2 once the root tag is read
    public int _extractValuesFlag;
    public boolean _writeDB;
    public Info _info;
    Object _params;

    private DECTag[] _tags;
    private long[] _precedenceTable;
    private String _namespace;
    private List<String> _errors;
    private Attributes _attributes;
    private Set<String> _attribList;
    private Set<String> _asked;

    protected void init(DECTag[] tags, long[] precedenceTable, String namespace) {
        _tags = tags;
        _precedenceTable = precedenceTable;
        _namespace = namespace;
    }

    // An event is 2 * id + 1 for a start tag and 2 * id + 2 for an end tag; 0 is the document start.
    private static long pair(long event, long before) {
        return event << 32 | before;
    }

    public static long start(int id) {
        return pair(2 * id + 1, 0);
    }

    public static long startStart(int id, int before) {
        return pair(2 * id + 1, 2 * before + 1);
    }

    public static long startEnd(int id, int before) {
        return pair(2 * id + 1, 2 * before + 2);
    }

    public static long endStart(int id, int before) {
        return pair(2 * id + 2, 2 * before + 1);
    }

    public static long endEnd(int id, int before) {
        return pair(2 * id + 2, 2 * before + 2);
    }

    public abstract void initializareDocument();

    public abstract void finalizareDocument(Info info);

    public abstract int validareStartTag(int tagId);

    public abstract int validareEndTag(int tagId);

    protected abstract DECDbAccessRoot getDbAccess();

    protected abstract void endDeclaratie(int status);

    /**
     * Validates one file and, with a connection, writes it through the subclass's DB object.
     * Returns the error lines.
     */
    public List<String> validate(String fileName, Info info, int extractValuesFlag, Connection connection) {
        _info = info;
        _extractValuesFlag = extractValuesFlag;
        _errors = new ArrayList<>();
        _writeDB = false;
        initializareDocument();
        if (connection != null) {
            String ret = getDbAccess().connectDB(connection);
            if (ret == null) {
                _writeDB = true;
            } else {
                addError(1, "DB", "", "conectare esuata: " + ret);
            }
        }
        boolean read = true;
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.newSAXParser().parse(new File(fileName), new Handler());
        } catch (Exception e) {
            // a stop after the root tag in extract-values mode is no error
            read = _extractValuesFlag == 2;
            if (!read) {
                addError(1, "XML", "", "fisier invalid: " + e);
            }
        }
        if (read) {
            finalizareDocument(_info);
        }
        if (_writeDB) {
            endDeclaratie(_errors.size());
        }
        return _errors;
    }

    private class Handler extends DefaultHandler {
        private long _before = 0;

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            DECTag tag = findTag(uri, localName);
            if (tag == null) {
                addError(1, "structura", "", "tag necunoscut: " + qName);
                return;
            }
            checkOrder(2 * tag._id + 1, qName);
            _attributes = attributes;
            validareStartTag(tag._id);
            if (_extractValuesFlag == 2) {
                throw new SAXException("perioada citita");
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            DECTag tag = findTag(uri, localName);
            if (tag != null) {
                checkOrder(2 * tag._id + 2, qName);
                validareEndTag(tag._id);
            }
        }

        private void checkOrder(long event, String qName) {
            long current = pair(event, _before);
            if (Arrays.stream(_precedenceTable).noneMatch(p -> p == current)) {
                addError(1, "structura", "", "tag " + qName + " in pozitie incorecta");
            }
            _before = event;
        }
    }

    private DECTag findTag(String uri, String localName) {
        for (DECTag tag : _tags) {
            if (uri.equals(_namespace) && tag._name.equals(localName)) {
                return tag;
            }
        }
        return null;
    }

    /**
     * Starts one tag's attribute checks; list is what an earlier finalizeAttribCheck returned.
     */
    @SuppressWarnings("unchecked")
    public void initializeAtribList(Object list) {
        _attribList = (Set<String>) list;
        _asked = new HashSet<>();
    }

    /**
     * Each attribute that no nextAttribute* call asked for is an error. Returns the names asked for,
     * or null when the list handed in already held them.
     */
    public Object finalizeAttribCheck() {
        for (int i = 0; i < _attributes.getLength(); i++) {
            if (_attributes.getURI(i).isEmpty() && !_asked.contains(_attributes.getLocalName(i))) {
                addError(1, _attributes.getLocalName(i), "", "atribut necunoscut");
            }
        }
        return _attribList != null && _attribList.containsAll(_asked) ? null : _asked;
    }

    private String read(String name, int mandatory) {
        _asked.add(name);
        _attributeOK = true;
        _integerValue = 0;
        String value = _attributes.getValue(name);
        if (value == null && mandatory != 0) {
            fail(name, "atribut obligatoriu lipsa");
        }
        return value;
    }

    private void fail(String name, String message) {
        _attributeOK = false;
        addError(1, name, "", message);
    }

    // Sets _integerValue; false (and one error) when the value is not a whole number.
    private boolean readNumber(String name, String value) {
        try {
            _integerValue = Long.parseLong(value);
            return true;
        } catch (NumberFormatException e) {
            fail(name, "valoare nenumerica: " + value);
            return false;
        }
    }

    private boolean checkLength(String name, String value, int maxLength, int minLength) {
        boolean ok = value.length() <= maxLength && value.length() >= minLength;
        if (!ok) {
            fail(name, "lungime incorecta (" + minLength + "-" + maxLength + "): " + value);
        }
        return ok;
    }

    public String nextAttribute(String name, int maxLength, int type, int mandatory) {
        String value = read(name, mandatory);
        if (value != null) {
            checkLength(name, value, maxLength, 0);
        }
        return value;
    }

    public String nextAttributeInInterval(long min, long max, String name, int decimals, int type, int mandatory) {
        String value = read(name, mandatory);
        if (value != null && readNumber(name, value) && (_integerValue < min || _integerValue > max)) {
            fail(name, "valoare in afara intervalului [" + min + ", " + max + "]: " + value);
        }
        return value;
    }

    public String nextAttributeInList(Long[] list, String name, int maxLength, int minLength, int mandatory) {
        String value = read(name, mandatory);
        if (value != null && checkLength(name, value, maxLength, minLength) && readNumber(name, value)
                && Arrays.binarySearch(list, _integerValue) < 0) {
            fail(name, "valoare inexistenta in nomenclator: " + value);
        }
        return value;
    }

    public String nextAttributeInList(String[] list, String name, int maxLength, int minLength, int mandatory) {
        String value = read(name, mandatory);
        if (value != null && checkLength(name, value, maxLength, minLength) && Arrays.binarySearch(list, value) < 0) {
            fail(name, "valoare inexistenta in nomenclator: " + value);
        }
        return value;
    }

    public String nextAttributeAsCui(String name, int mandatory) {
        String value = read(name, mandatory);
        if (value != null && !isCui(value)) {
            fail(name, "CUI invalid: " + value);
        }
        return number(value);
    }

    public String nextAttributeAsCif(String name, int mandatory) {
        String value = read(name, mandatory);
        if (value != null && !(isCui(value) || value.matches("\\d{13}") && hasControlDigit(value, "279146358279", 1, 1))) {
            fail(name, "CIF invalid: " + value);
        }
        return number(value);
    }

    private String number(String value) {
        if (value != null && value.matches("\\d{1,18}")) {
            _integerValue = Long.parseLong(value);
        }
        return value;
    }

    private static boolean isCui(String value) {
        return value.matches("\\d{2,10}") && hasControlDigit(value, "753217532", 10, 0);
    }

    /**
     * The last digit is the sum of the other digits times the key's (aligned right), times factor,
     * modulo 11; a result of 10 stands as ten.
     */
    private static boolean hasControlDigit(String value, String key, int factor, int ten) {
        String body = value.substring(0, value.length() - 1);
        int sum = 0;
        for (int i = 0; i < body.length(); i++) {
            sum += (body.charAt(i) - '0') * (key.charAt(key.length() - body.length() + i) - '0');
        }
        int control = sum * factor % 11;
        return (control == 10 ? ten : control) == value.charAt(value.length() - 1) - '0';
    }

    /**
     * Adds one line to the error list.
     */
    public void addError(int type, String code, String text, String message) {
        _errors.add((code + " " + text.trim()).trim() + ": " + message.trim());
    }

    public void addError(int type, String code, String text, String message, int kind) {
        addError(type, code, text, message);
    }

    /**
     * Puts values[i] in place of @i@.
     */
    public String fillParams(String template, Object[] values) {
        for (int i = 0; i < values.length; i++) {
            template = template.replace("@" + i + "@", Objects.toString(values[i], ""));
        }
        return template;
    }

    public String adjustString(String value) {
        return value == null ? "" : value;
    }

    public Object getParams() {
        return _params;
    }
}
